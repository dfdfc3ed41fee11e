/*
 * Lets the user bind an inviter by entering an invitation code. initView wires the back and submit
 * buttons, and submitInvitation turns an empty input into a toast instead of a request. A
 * non-empty code is sent through the API behind a loading dialog. On success it posts the
 * refresh-user-info bus event, which the fans screen observes to reload, and then closes.
 */
package uni.star.simple.ui.activity.mine.fans

import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.actvity_add_invitation.*

import uni.star.simple.R
import uni.star.simple.net.apiService

class AddInvitationActivity : BaseActivity() {

    override fun initData() {
    }

    private fun submitInvitation() {
        val code = codeEd.text.toString()
        // Only a fully empty string is rejected; whitespace-only input still goes to the server.
        if (code.isEmpty()) {
            ToastUtils.showToast("请输入邀请码")
            return
        }
        // onNext runs only on a successful response; the null payload is just a signal, since
        // observers of this key ignore it.
        apiService().addInvitation(codeEd.text.toString()).subscribeCallback(this, getLoadingDialog(), onNext = {
            LiveEventBus.get<Any>("bus_key_refresh_user_info").post(null)
            finish()
        })
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        // Dark icons are needed because both bars are painted white.
        immersionBar
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "添加邀请人"

        ivBack.setOnSingleClickListener {
            finish()
        }
        submitBtn.setOnSingleClickListener {
            submitInvitation()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.actvity_add_invitation
    }
}
