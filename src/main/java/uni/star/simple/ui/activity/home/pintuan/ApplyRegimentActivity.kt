/*
 * Collects an application form, checks it, submits it, then fetches the resulting application
 * status and passes it to the result screen. When the screen starts, initData fills the phone
 * field from the member profile. Tapping the submit button calls submitApplication, which checks
 * the fields in a fixed order and stops with a toast at the first one that fails. A successful
 * submit calls loadRegimentStatus, which opens ApplyRegimentResultActivity with the status object
 * under the key "item" and closes this form.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_apply_regiment.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.util.AppUtils

class ApplyRegimentActivity : BaseActivity(), ViewClickListener {

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        fillMemberPhone()
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "申请代言"
        ivBack.setOnSingleClickListener {
            finish()
        }
        submitBtn.setOnSingleClickListener(this)
    }

    private fun submitApplication() {
        // Only the phone is trimmed before its check. The address, WeChat and reason checks look
        // at the raw text. Address and WeChat are trimmed only when they are sent, and the reason
        // is sent exactly as typed.
        val phone = phoneTv.text.toString().trim()
        if (phone.isEmpty()) {
            ToastUtils.showToast("请输入联系电话")
            return
        } else if (!AppUtils.isPhoneNumber(phone)) {
            ToastUtils.showToast("请输入正确的手机号")
            return
        } else if (addrEd.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入联系地址")
            return
        } else if (weChatEd.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入微信号")
            return
        } else if (reasonEd.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入申请说明")
            return
        }

        // The status is not read from this response. onNext only starts a second request, so the
        // result screen always shows what getRegimentStatusApi returns.
        apiService().applyRegimentApi(
            phone,
            weChatEd.text.toString().trim(),
            addrEd.text.toString().trim(),
            reasonEd.text.toString()
        ).subscribeCallback(
            this,
            getLoadingDialog(),
            onNext = {
                loadRegimentStatus()
            }
        )
    }

    private fun loadRegimentStatus() {
        // If the status data is null, nothing happens and the user stays on the filled-in form.
        apiService().getRegimentStatusApi().subscribeCallback(this, getLoadingDialog(), onNext = {
            if (it.data != null) {
                AnkoInternals.internalStartActivity(
                    this@ApplyRegimentActivity,
                    ApplyRegimentResultActivity::class.java,
                    arrayOf("item" to it.data)
                )
                finish()
            }
        })
    }

    private fun fillMemberPhone() {
        // No loading dialog is passed here, so the prefill runs in the background. When it
        // arrives, it replaces whatever the user has already typed in the phone field.
        apiService().getMember().subscribeCallback(this, onNext = {
            if (it.data != null) {
                phoneTv.setText(it.data?.memberMobile)
            }
        })
    }

    /**
     * Only submitBtn is routed through this listener. The back button has its own lambda set in
     * initView.
     */
    override fun onSingleClick(v: View) {
        when (v) {
            submitBtn -> {
                submitApplication()

            }
        }
    }

    override fun getLayoutId() = R.layout.activity_apply_regiment
}
