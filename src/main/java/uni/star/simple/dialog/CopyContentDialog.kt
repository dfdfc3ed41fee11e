/*
 * Shows the given text in a centered dialog and also saves it in PreferenceStore under
 * "copyContent" as soon as the dialog is created, whichever button is pressed later. The close
 * icon only dismisses. The submit button opens SearchResultActivity with the text as the "keyword"
 * extra and then dismisses.
 */
package uni.star.simple.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.util.PreferenceStore
import uni.star.simple.R
import uni.star.simple.ui.activity.home.search.SearchResultActivity
import uni.star.simple.weight.CommonShapeButton

class CopyContentDialog(context: Context, private val content: String) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_empty_pass)
        // Window attributes are set after setContentView: full width, height wrapping the content,
        // centered, with a 0.7 dim behind it.
        val layoutParams = window?.attributes
        layoutParams?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        // 把内容显示在弹框中
        findViewById<TextView>(R.id.contentTv).text = content
        // This write happens on creation, not on a click, so closing the dialog does not undo it.
        PreferenceStore.putString("copyContent", content)

        findViewById<ImageView>(R.id.close).setOnSingleClickListener {
            dismiss()
        }

        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            // The search screen receives the same string that was shown and stored, unchanged.
            context.startActivity(Intent(context, SearchResultActivity::class.java).putExtra("keyword", content))
            dismiss()
        }
    }

}
