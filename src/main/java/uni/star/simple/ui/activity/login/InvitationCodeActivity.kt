/*
 * Collects an invitation code and sends it to the server through addInvitation. The activity
 * registers itself in initData as the watcher of invitationCode, and enables submitBtn once the
 * text reaches 10 characters. backIv and skip both close the screen without submitting, and a
 * successful submission closes it too.
 */
package uni.star.simple.ui.activity.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import kotlinx.android.synthetic.main.activity_invitation_code.*
import uni.star.simple.R
import uni.star.simple.net.apiService

class InvitationCodeActivity : BaseActivity(), TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Any text under 10 characters, including empty, gets the inactive background and disables
     * submitBtn. Ten or more characters, with no upper limit, enables it.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().length < 10) {
            submitBtn.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_verification_code_false)
            submitBtn.isEnabled = false
        } else {
            submitBtn.background = ContextCompat.getDrawable(baseContext, R.drawable.bg_437_cor25)
            submitBtn.isEnabled = true
        }
    }


    override fun getLayoutId() = R.layout.activity_invitation_code

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(false)
            .titleBar(backIv)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.color_e9)

    }


    override fun initView(savedInstanceState: Bundle?) {
        backIv.setOnSingleClickListener {
            finish()
        }
        submitBtn.setOnSingleClickListener {
            submitInvitation()
        }
        skip.setOnSingleClickListener {
            finish()
        }
    }

    override fun initData() {
        invitationCode.addTextChangedListener(this)
    }

    /**
     * Rejects empty input with a toast and otherwise sends the text exactly as typed. The screen
     * closes only in onNext, so it stays open after a failed request.
     */
    private fun submitInvitation() {
        if (invitationCode.text.toString().isEmpty()) {
            ToastUtils.showToast("请输入邀请码")
            return
        }
        apiService().addInvitation(
            invitationCode.text.toString()
        ).subscribeCallback(this, getLoadingDialog(), onNext = {
            finish()
        })
    }
}
