/*
 * Shows the member's withdrawal account read-only, then lets the user switch it between a
 * corporate bank account and a corporate Alipay account and save it. initData disables every input
 * and loads the account list, keeping only its first entry in account. refreshAccountViews then
 * shows the form group that matches account's memberbankType. The first tap on nextTv turns on
 * editing and enables the inputs. While editing, the type label opens WithdrawalDialog, and later
 * taps on nextTv ask for confirmation before confirmSaveAccount validates, saves, broadcasts a
 * refresh event and closes the screen.
 */
package uni.star.simple.ui.activity.mine.setting

import android.graphics.drawable.Drawable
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

import kotlinx.android.synthetic.main.activity_check_withdrawal_setting.*

import uni.star.simple.R
import uni.star.simple.dialog.TipDialog
import uni.star.simple.dialog.WithdrawalDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CollectionAccountBean

/**
 * 企业提现信息查看和修改
 */
class CheckWithDrawalSettingActivity : BaseActivity(), ViewClickListener {
    /**
     * Gates the type picker and decides whether a tap on nextTv asks to save; nothing in this
     * class sets it back to false.
     */
    var editing = false // 修改标志
    /**
     * Stays null until loading finishes, or when the list is empty; the click handlers return
     * early while it is null.
     */
    var account: CollectionAccountBean? = null // 收款账号信息

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_check_withdrawal_setting
    }

    override fun initData() {
        centerLayout.visibility = View.GONE
        centerLayout2.visibility = View.GONE
        companyNameEd.isEnabled = false
        bankCodeEd.isEnabled = false
        bankNameEd.isEnabled = false
        companyAliNameEd.isEnabled = false
        aliCodeEd.isEnabled = false
        loadAccount()
    }


    /**
     * 加载收款账号
     */
    private fun loadAccount() {
        // If the response list is null the callback leaves the views as they are; an empty list
        // sets account to null, and the refresh then hides both groups.
        apiService().getMemberbankListApi("").subscribeCallback(this, getLoadingDialog()) {
            it.list?.let { l ->
                account = l.firstOrNull()
                refreshAccountViews()
            }
        }
    }

    /**
     * 显示账号信息
     */
    private fun refreshAccountViews() {
        // Both groups are hidden first so that at most one is visible after a refresh, and none
        // when account is null.
        centerLayout.visibility = View.GONE
        centerLayout2.visibility = View.GONE
        if (account == null)
            return
        val right = ContextCompat.getDrawable(this, R.mipmap.more_gray)
        // Only the exact value "bank" selects the bank group; any other type, including null,
        // falls through to the Alipay branch.
        if (account?.memberbankType == "bank") {
            val icon: Drawable? = ContextCompat.getDrawable(this, R.mipmap.company_bank)
            withdrawalTypeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                icon,
                null,
                right,
                null
            )
            // confirmSaveAccount compares against this exact label to choose which fields to
            // validate and which type to save, so any change to the wording must be matched there.
            withdrawalTypeTv.text = "企业开户行"
            centerLayout.visibility = View.VISIBLE
            //企业名称
            companyNameEd.setText(account?.memberbankTruename)
            //开户行账号
            bankCodeEd.setText(account?.memberbankNo)
            //银行名称
            bankNameEd.setText(account?.memberbankName)
        } else {
            //支付宝
            val icon: Drawable? = ContextCompat.getDrawable(this, R.mipmap.company_alipay)
            withdrawalTypeTv.setCompoundDrawablesRelativeWithIntrinsicBounds(
                icon,
                null,
                right,
                null
            )
            withdrawalTypeTv.text = "企业支付宝"
            centerLayout2.visibility = View.VISIBLE
            //支付宝名称
            companyAliNameEd.setText(account?.memberbankTruename)
            //支付宝账号
            aliCodeEd.setText(account?.memberbankNo)
        }

    }


    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "提现设置"
        nextTv.text = "修改"
        ivBack.setOnSingleClickListener(this)
        nextTv.setOnSingleClickListener(this)
        withdrawalTypeTv.setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
            withdrawalTypeTv -> {
                if (!editing)
                    return
                if (account == null)
                    return
                // The callback changes only the type: channelId 1 gives "bank", while null or any
                // other value gives "alipay". The refresh then refills the fields from the same
                // account values.
                WithdrawalDialog(
                    this
                ) { paymentType, channelId ->
                    //1 企业开户行，其他为企业支付宝
                    if (channelId != null && channelId == 1) {
                        account?.memberbankType = "bank"
                    } else {
                        account?.memberbankType = "alipay"
                    }
                    refreshAccountViews()
                }.show()
            }
            nextTv -> {
                if (account == null)
                    return
                // On the first tap editing is still false, so no dialog appears; the confirmation
                // shows only from the second tap on.
                if (editing) {
                    //保存
                    TipDialog(
                        this,
                        getString(R.string.tip_title),
                        "企业提现设置一年内只允许修改一次\n你确定修改吗?",
                        "取消", "确定"
                    ) {
                        confirmSaveAccount()
                    }.show()
                }
                // These lines run on every tap while an account is loaded, including right after
                // the dialog is shown, so edit mode is applied again each time.
                editing = true
                nextTv.text = "保存"
                nextTv.setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
                companyNameEd.isEnabled = true
                bankCodeEd.isEnabled = true
                bankNameEd.isEnabled = true
                companyAliNameEd.isEnabled = true
                aliCodeEd.isEnabled = true
                // If the type is neither "bank" nor "alipay", focus is left where it is.
                if (account?.memberbankType == "bank") {
                    companyNameEd.requestFocus()
                } else if (account?.memberbankType == "alipay") {
                    companyAliNameEd.requestFocus()
                }
            }
        }
    }

    /**
     * 确定保存提现账号
     */
    private fun confirmSaveAccount() {
        // The checks run in order and stop at the first empty field, so only one toast shows. For
        // example, with both company name and bank code empty, only "请输入企业名称" appears.
        if (withdrawalTypeTv.text.toString() == "企业开户行") {
            val companyName = companyNameEd.getText().toString()
            if (companyName.isEmpty()) {
                ToastUtils.showToast("请输入企业名称")
                return
            }
            val bankCode = bankCodeEd.getText().toString()
            if (bankCode.isEmpty()) {
                ToastUtils.showToast("请输入开户行账号")
                return
            }
            val bankName = bankNameEd.getText().toString()
            if (bankName.isEmpty()) {
                ToastUtils.showToast("请输入银行名称")
                return
            }
            // Arguments go in this order: account number, type, bank name, holder name. The screen
            // closes only in the success callback, so a failed save keeps the user's input.
            apiService().saveMemberbank(bankCode, "bank", bankName, companyName)
                .subscribeCallback(this, getLoadingDialog()) {
                    // Both saves post the refresh event, with a null payload.
                    LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting")
                        .post(null)
                    finish()
                }
        } else {
            val companyAliName = companyAliNameEd.getText().toString()
            if (companyAliName.isEmpty()) {
                ToastUtils.showToast("请输入企业支付宝名称")
                return
            }
            val aliCode = aliCodeEd.getText().toString()
            if (aliCode.isEmpty()) {
                ToastUtils.showToast("请输入企业支付宝账号")
                return
            }
            // The Alipay save passes an empty bank name and, unlike the bank branch, shows a
            // success toast before broadcasting.
            apiService().saveMemberbank(aliCode, "alipay", "", companyAliName)
                .subscribeCallback(this, getLoadingDialog()) {
                    ToastUtils.showToast("修改成功")
                    LiveEventBus.get<Any>("bus_key_refresh_withdrawal_setting").post(null)
                    finish()
                }
        }
    }
}
