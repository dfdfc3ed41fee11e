/*
 * Offers two actions in a dialog pinned to the bottom of the screen and reports the user's choice
 * to the caller as an integer code. Each action button calls clickFun before dismissing. cancelTv
 * only dismisses, so cancelling never reaches the callback.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import kotlinx.android.synthetic.main.dialog_spokesman_share.*
import uni.star.simple.R

class SpokesmanShareDialog(
    private val activity: FragmentActivity,
    private val clickFun: (Int) -> Unit
) : BaseDialog(activity, R.style.BottomStyleDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_spokesman_share)
        val dialogWindow = window
        dialogWindow?.attributes?.apply {
            //背影透明度
            dimAmount = 0.7f
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        wx_share.setOnSingleClickListener {
            // Code 1 means the wx_share button; the caller decides what it does.
            clickFun(1)
            dismiss()
        }
        save.setOnSingleClickListener {
            // Code 2 means save. 1 and 2 are the only values this dialog passes to clickFun.
            clickFun(2)
            dismiss()
        }
        cancelTv.setOnSingleClickListener {
            dismiss()
        }
    }

}
