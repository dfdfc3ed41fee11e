/*
 * Shows a centred informational dialog that dims the screen behind it to 0.7. It underlines the
 * tvTest label and closes when the closeTv image is tapped.
 */
package uni.star.simple.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R

class StrategyDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_gonglue)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }

        // Assigning flags replaces every existing paint flag, anti-aliasing included. That is why
        // anti-aliasing is switched back on in the next line.
        findViewById<TextView>(R.id.tvTest).paint.flags = Paint.UNDERLINE_TEXT_FLAG//下划线
        findViewById<TextView>(R.id.tvTest).paint.isAntiAlias = true//抗锯齿

        findViewById<ImageView>(R.id.closeTv).setOnSingleClickListener {
            this.dismiss()
        }

    }
}
