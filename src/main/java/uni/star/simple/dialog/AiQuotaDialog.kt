/*
 * Shows a small, centred, dimmed quota notice whose title, action button and image depend on the
 * type passed in. Window attributes are set first, the type switch then configures the views, and
 * both click listeners are attached after it, so they apply to every type.
 */
package uni.star.simple.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.ui.BaseDialog
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.ui.activity.ai.RechargeActivity
import uni.star.simple.weight.CommonShapeButton

class AiQuotaDialog constructor(context: Context,private val type: Int) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ai_num)
        window?.let {
            with(it.attributes) {
                dimAmount = 0.7f
                width = WindowManager.LayoutParams.WRAP_CONTENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }

        }

        // Type 1 sets its own button label, and type 2 keeps the layout's label. Any other value,
        // such as 0 or 3, falls to the else branch, which hides the button with INVISIBLE, so it
        // still keeps its space in the layout.
        when(type){
            1->{
                findViewById<TextView>(R.id.titleTv).text="您离开星宝AI太久了\n快回来吧！"
                findViewById<CommonShapeButton>(R.id.submitBtn).run {
                    text="立即续费"
                    visibility=View.VISIBLE
                }
                findViewById<ImageView>(R.id.emoje).visibility=View.INVISIBLE
            }

            2->{
                findViewById<TextView>(R.id.titleTv).text="免费次数已用完"
                findViewById<CommonShapeButton>(R.id.submitBtn).run {
                    visibility=View.VISIBLE
                }
                findViewById<ImageView>(R.id.emoje).visibility=View.INVISIBLE
            }
            else->{
                findViewById<TextView>(R.id.titleTv).text="星宝今天累了\n明天再来找我吧"
                findViewById<CommonShapeButton>(R.id.submitBtn).run {
                    visibility=View.INVISIBLE
                }
                findViewById<ImageView>(R.id.emoje).visibility=View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.closeTv).setOnSingleClickListener{
            dismiss()
        }
        // This listener is attached for every type. In the else case the button is INVISIBLE and
        // gets no touches, so only the close icon works there.
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener{
            // Opens RechargeActivity with no extras and then closes the dialog, so returning from
            // recharge does not show it again.
            AnkoInternals.internalStartActivity(context, RechargeActivity::class.java, arrayOf())
            dismiss()
        }
    }
}
