/*
 * Lets a company member save a withdrawal account as either a bank account or an Alipay account,
 * picked by the launching intent. initView copies the intent's "name" and "code" extras into the
 * two fields and registers click handlers. initData reads those fields to show one of two input
 * layouts and to label the type text with the name and a matching icon. On submit,
 * saveWithdrawalAccount validates only the fields of the active type and sends them to
 * saveMemberbank. On success it posts a refresh event on the bus and closes the screen.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_company_withdrawal_setting.*
import uni.star.simple.R
import uni.star.simple.net.apiService

class CompanyWithdrawalSettingActivity : BaseActivity(), ViewClickListener {

    // 1: company bank account, otherwise company Alipay account
    var withdrawalType = 0
    /**
     * Label for the type text. If the "name" extra is missing, getStringExtra gives null and
     * toString turns it into the text "null".
     */
    var withdrawalName = ""

    override fun getLayoutId() = R.layout.activity_company_withdrawal_setting

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.run {
            statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .titleBar(top)
                .statusBarColor(R.color.white)
                .navigationBarColor(R.color.white)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        withdrawalName = intent.getStringExtra("name").toString()
        // A missing "code" extra defaults to 0, which selects the Alipay path in both initData and
        // saveWithdrawalAccount.
        withdrawalType = intent.getIntExtra("code", 0)

        titleTv.text = "提现设置"

        ivBack.setOnSingleClickListener(this)
        withdrawalTypeTv.setOnSingleClickListener(this)
        submitBtn.setOnSingleClickListener(this)
    }

    /**
     * Compares the clicked view by identity with the synthetic view references, so views with no
     * branch here do nothing.
     */
    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
            submitBtn -> {
                saveWithdrawalAccount()
            }
        }
    }

    private fun saveWithdrawalAccount() {
        // Fields are checked in order and the first empty one returns with a single toast. For
        // example, if the company name and bank number are both blank, only the company-name
        // prompt appears. isEmpty is used, so text of only spaces passes.
        if (withdrawalType == 1) {
            val companyName = companyNameEd.text.toString()
            if (companyName.isEmpty()) {
                ToastUtils.showToast("请输入企业名称")
                return
            }

            val bankCode = bankCodeEd.text.toString()
            if (bankCode.isEmpty()) {
                ToastUtils.showToast("请输入开户行账号")
                return
            }

            val bankName = bankNameEd.text.toString()
            if (bankName.isEmpty()) {
                ToastUtils.showToast("请输入银行名称")
                return
            }

            // Sends type "bank" with the account number, bank name and company name as the holder
            // name. On success it posts null under "bus_key_refresh_withdrawal_setting" so
            // subscribers can reload, then closes this screen.
            apiService().saveMemberbank(
                memberbankNo = bankCodeEd.text.toString(),
                memberbankType = "bank",
                memberbankName = bankNameEd.text.toString(),
                memberbankTruename = companyNameEd.text.toString()
            ).subscribeCallback(this, getLoadingDialog(), onNext = {
                LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting").post(null)
                finish()
            })

        } else {
            val companyAliName = companyAliNameEd.text.toString()
            if (companyAliName.isEmpty()) {
                ToastUtils.showToast("请输入企业支付宝名称")
                return
            }

            val aliCode = aliCodeEd.text.toString()
            if (aliCode.isEmpty()) {
                ToastUtils.showToast("请输入企业支付宝账号")
                return
            }

            // Sends type "alipay" with an empty bank name and the Alipay name as the holder name.
            // Success handling is the same as the bank branch.
            apiService().saveMemberbank(
                memberbankNo = aliCodeEd.text.toString(),
                memberbankType = "alipay",
                memberbankName = "",
                memberbankTruename = companyAliNameEd.text.toString()
            ).subscribeCallback(this, getLoadingDialog(), onNext = {
                LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting").post(null)
                finish()
            })
        }
    }

    override fun initData() {
        // Exactly one of the two input layouts stays visible, and it matches the branch
        // saveWithdrawalAccount will validate.
        if (withdrawalType == 1) {
            centerLayout.visibility = View.VISIBLE
            centerLayout2.visibility = View.GONE

            withdrawalTypeTv.text = withdrawalName
            withdrawalTypeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        baseContext,
                        R.mipmap.company_bank
                    ), null, null, null
            )
        } else {
            centerLayout.visibility = View.GONE
            centerLayout2.visibility = View.VISIBLE

            withdrawalTypeTv.text = withdrawalName
            withdrawalTypeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ContextCompat.getDrawable(
                        baseContext,
                        R.mipmap.company_alipay
                    ), null, null, null
            )
        }
    }
}
