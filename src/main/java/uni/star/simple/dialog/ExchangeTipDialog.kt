/*
 * Asks the user to pick one of two actions and reports the choice to the caller through an Int
 * code. The code is 1 for the exchange button and 2 for the mall text. The close icon dismisses
 * without calling back.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import uni.star.simple.R
import uni.star.simple.weight.CommonShapeButton

class ExchangeTipDialog(private val activity: FragmentActivity, private val callback: ((type: Int) -> Unit)? = null) : BaseDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_exchange_tip)
        val layoutParams = window?.attributes
        layoutParams?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER
        }
        findViewById<ImageView>(R.id.closeIv).setOnSingleClickListener {
            dismiss()
        }
        // The callback runs before dismiss. With a null callback, both action views just close the
        // dialog.
        findViewById<CommonShapeButton>(R.id.exChangeTv).setOnSingleClickListener {
            callback?.invoke(1)
            dismiss()
        }
        findViewById<TextView>(R.id.IntegralMallTv).setOnSingleClickListener {
            callback?.invoke(2)
            dismiss()
        }
    }

}
