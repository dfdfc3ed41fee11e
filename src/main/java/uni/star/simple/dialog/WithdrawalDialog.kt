/*
 * Bottom-anchored dialog for choosing between two withdrawal channels and returning the chosen
 * label and numeric id on submit. The dialog is its own RadioGroup listener, which keeps
 * selectedChannel and selectedChannelId in step as the user switches. Submit passes the current
 * pair to successFun and dismisses.
 */
package uni.star.simple.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.RadioGroup
import androidx.fragment.app.FragmentActivity
import com.jallelin.common.ui.BaseDialog
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.weight.CommonShapeButton

class WithdrawalDialog(
    private val activity: FragmentActivity,
    private val successFun: (String, Int) -> Unit,
) : BaseDialog(activity, R.style.BottomStyleDialog), RadioGroup.OnCheckedChangeListener {
        
    /**
     * The defaults equal the rb2 pair, so submitting without touching the group returns it.
     */
    var selectedChannel: String = "企业支付宝"
    var selectedChannelId: Int = 2
    
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // A checked id other than rb1 or rb2 leaves both values unchanged.
        when (checkedId) {
            R.id.rb1 -> {
                selectedChannel = "企业开户行"
                selectedChannelId = 1
            }
            R.id.rb2 -> {
                selectedChannel = "企业支付宝"
                selectedChannelId = 2
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_withdrawal)
        window?.attributes?.apply {
            dimAmount = 0.7f
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            gravity = Gravity.BOTTOM
        }
        // The group is registered only here, so the selection only tracks changes made after the
        // dialog is created.
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            successFun.invoke(selectedChannel, selectedChannelId)
            dismiss()
        }
    }

}
