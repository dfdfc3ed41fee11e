/*
 * Runs a withdrawal screen where the user picks WeChat (payType 1) or Alipay (payType 2), enters
 * an amount and submits it. initData fetches the wallet to show the available balance, in whole
 * yuan, as a hint. It also listens on a LiveEventBus key and reruns updatePayTypeView on each
 * event. Each updatePayTypeView call resets the labels to unbound, then loadAccountList fetches
 * the accounts, and refreshBindState fills in the matching account and sets its bound flag. The
 * submit button checks the amount and that flag before submitWithdrawal posts the request and
 * closes the screen on success.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import java.math.RoundingMode
import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_individual_withdrawal.*

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CollectionAccountBean
import uni.star.simple.net.bean.WalletBean

class IndividualWithdrawalActivity : BaseActivity(), ViewClickListener {

    /**
     * Set to true only by refreshBindState when the account list holds a wechat item; WeChat
     * submits are blocked until then.
     */
    var wechatBound = false
    var alipayBound = false
    /**
     * 1 means WeChat and 2 means Alipay; submitWithdrawal maps these to the strings wechat and
     * alipay.
     */
    var payType = 1
    var availableBalance: Double? = 0.0
    /**
     * Replaced by each loadAccountList response and scanned by refreshBindState for the current
     * payType.
     */
    var accountList = arrayListOf<CollectionAccountBean>()

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // 监听收款方式变更
        LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting").observe(this) {
            updatePayTypeView()
        }
        updatePayTypeView()
        apiService().getWalletApi(0).subscribeCallback(baseContext) {
            val wallet: WalletBean? = it.data
            availableBalance = wallet?.availablePredeposit
            // The pattern # with RoundingMode.DOWN keeps only whole yuan by truncating, so 123.99
            // shows as 123.
            val df = DecimalFormat("#")
            df.roundingMode = RoundingMode.DOWN
            priceEd.hint = "当前您可提现总余额" + df.format(availableBalance) + "元"
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "立即提现"
        nextTv.text = "提现记录"
        ivBack.setOnSingleClickListener(this)
        nextTv.setOnSingleClickListener(this)
        wxLayout.setOnSingleClickListener(this)
        aliLayout.setOnSingleClickListener(this)
        bindTv.setOnSingleClickListener(this)
        unit2Tv.setOnSingleClickListener(this)
        submitBtn.setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
            nextTv -> {
                startActivity(Intent(baseContext, WithdrawalRecordActivity::class.java))
            }
            wxLayout -> {
                // Tapping the already selected type does nothing, which avoids another
                // account-list request.
                if (payType != 1) {
                    payType = 1
                    updatePayTypeView()
                }
            }
            aliLayout -> {
                if (payType != 2) {
                    payType = 2
                    updatePayTypeView()
                }
            }
            bindTv -> {
                startActivity(Intent(baseContext, IndividualWithdrawalSettingActivity::class.java))
            }
            unit2Tv -> {
                // Fills in the whole available balance, truncated the same way as the hint, so
                // 50.7 becomes 50.
                val df = DecimalFormat("#")
                df.roundingMode = RoundingMode.DOWN
                priceEd.setText(df.format(availableBalance).toString())
            }
            submitBtn -> {
                if (priceEd.text.toString().isEmpty()) {
                    ToastUtils.showToast("请输入提现金额")
                    return
                }
                // Any text starting with 0 is rejected, so 0, 05 and 0.5 all get this toast.
                if (priceEd.text.toString().startsWith("0")) {
                    ToastUtils.showToast("提现金额输入错误")
                    return
                }
                // The bound flags reflect account responses received so far, so a check made
                // before the first response finds them false.
                if (payType == 1) {
                    if (!wechatBound) {
                        ToastUtils.showToast("请先绑定微信")
                        return
                    }
                }
                if (payType == 2) {
                    if (!alipayBound) {
                        ToastUtils.showToast("请先绑定支付宝")
                        return
                    }
                }
                //提现
                submitWithdrawal()
            }
        }
    }

    // 更新页面默认展示内容
    private fun updatePayTypeView() {
        when (payType) {
            // Labels are first reset to the unbound state, and refreshBindState overwrites them
            // only if the fetched list has a matching account.
            1 -> {
                wxLayout.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_radiobutton_true)
                aliLayout.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_radiobutton_false)
                wxTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_37))
                aliTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_cc))
                withdrawalTypeIco.setImageResource(R.mipmap.we_chat)
                payTypeTv.text = "微信账户"
                withdrawalNameTv.text = "未绑定微信"
                bindTv.visibility = View.VISIBLE
                //拉取绑定状态
                loadAccountList()
            }
            2 -> {
                wxLayout.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_radiobutton_false)
                aliLayout.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_radiobutton_true)
                wxTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_cc))
                aliTv.setTextColor(ContextCompat.getColor(baseContext, R.color.color_37))
                withdrawalTypeIco.setImageResource(R.mipmap.alipay)
                payTypeTv.text = "支付宝账户"
                withdrawalNameTv.text = "未绑定支付宝"
                bindTv.visibility = View.VISIBLE
                loadAccountList()
            }
        }
    }

    // 获取收款方式
    private fun loadAccountList() {
        // On success the response list replaces accountList, and binding is reapplied for
        // whichever payType is selected when the response arrives.
        apiService().getMemberbankListApi("").subscribeCallback(
            this,
            getLoadingDialog()
        ) {
            accountList = it.list!!
            refreshBindState()
        }
    }

    // 提交提现
    private fun submitWithdrawal() {
        // The amount is sent exactly as typed, and payType is mapped to wechat or alipay.
        apiService().getWithdrawalApi("", priceEd.text.toString(), if (payType == 1) "wechat" else "alipay")
            .subscribeCallback(
                this,
                getLoadingDialog()
            ) {
                // The screen closes only from the success callback.
                finish()
            }
    }

    // 收款方式是否绑定
    private fun refreshBindState() {
        // An empty list leaves the unbound labels and the visible bind button set by
        // updatePayTypeView.
        if (accountList.isEmpty()) {
            return
        }
        when (payType) {
            1 -> {
                // Every matching item overwrites the labels, so the last wechat item in the list
                // decides what is shown.
                for (item in accountList) {
                    if (item.memberbankType == "wechat") {
                        // Shows the nickname, falling back to the account number when the nickname
                        // is null or empty.
                        if (TextUtils.isEmpty(item.memberNickname)) {
                            payTypeTv.text = item.memberbankNo
                        } else {
                            payTypeTv.text = item.memberNickname
                        }
                        withdrawalNameTv.text = "已绑定"
                        bindTv.visibility = View.GONE
                        wechatBound = true
                    }
                }
            }
            2 -> {
                for (item in accountList) {
                    if (item.memberbankType == "alipay") {
                        // For Alipay the account number is shown, and as with WeChat the last
                        // matching item wins.
                        payTypeTv.text = item.memberbankNo
                        withdrawalNameTv.text = "已绑定"
                        bindTv.visibility = View.GONE
                        alipayBound = true
                    }
                }
            }
        }
    }


    /**
     * The synthetic view references used above, such as priceEd and wxLayout, come from this
     * layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_individual_withdrawal
    }
}
