/*
 * Shows the withdrawal settings entry screen. Tapping the type text opens WithdrawalDialog, and
 * its callback forwards the chosen name and type to CompanyWithdrawalSettingActivity as the extras
 * "name" and "code". This screen then finishes, so going back from the next screen skips it.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import uni.star.simple.R
import uni.star.simple.dialog.WithdrawalDialog

class SelectWithDrawalTypeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_withdrawal_type
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)

        // Same bar setup as the other wallet screens: white bars, dark icons, and the top view
        // padded under the status bar.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text = "提现设置"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }

        findViewById<TextView>(R.id.withdrawalTypeTv).setOnSingleClickListener {
            // The lambda runs only when the dialog reports a selection, and it receives a name and
            // a type.
            WithdrawalDialog(this) { name, type ->
                startActivity(
                    Intent(baseContext, CompanyWithdrawalSettingActivity::class.java)
                        .putExtra("name", name)
                        .putExtra("code", type)
                )
                // Finishing after startActivity removes this screen from the back stack, so the
                // settings screen returns straight to whatever opened this one.
                finish()
            }.show()
        }
    }
}
