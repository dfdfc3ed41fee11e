/*
 * Shows the given content text in a centered dialog that spans the screen width and dims what lies
 * behind it, and the close icon dismisses it.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R

/**
 * 钻石提示弹窗
 */
class DiamondsTipDialog(context: Context, private val content:String) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_diamonds_tip)
        // The window attributes are applied after setContentView. A dimAmount of 0.7 darkens the
        // background to 70 percent, and a null window keeps the defaults.
        window?.attributes?.let {
            it.dimAmount = 0.7f
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.WRAP_CONTENT
            it.gravity= Gravity.CENTER
        }

        val tvClose: ImageView = findViewById(R.id.closeTv)
        tvClose.setOnSingleClickListener {
            dismiss()
        }

        val contentTv: TextView = findViewById(R.id.contentTv)
        contentTv.text=content
    }
}
