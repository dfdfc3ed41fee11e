/*
 * Shows the status of an application, which is passed in under "item", and offers one follow-up
 * action that depends on that status. initView must run before initData, because it reads the bean
 * from the intent and initData renders from it. Status 0 hides the action button. Status 1 labels
 * the button to open MyGroupRegimentActivity. Status 2 shows the refusal reason and labels the
 * button to reopen the application form. The click handler chooses its destination from the
 * button's current label.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.activity_apply_regiment_result.*
import uni.star.simple.R
import uni.star.simple.net.bean.ApplyRegimentBean

class ApplyRegimentResultActivity : BaseActivity() {
    /**
     * Set once from the intent in initView and read only by initData.
     */
    var applyBean: ApplyRegimentBean? = null
    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        // With no bean, every view keeps its layout defaults, including the button's visibility
        // and text.
        if (applyBean == null) return

        // The refusal views start hidden, and only the status 2 branch shows them again.
        refuseTitleTv.visibility = View.GONE
        refuseTv.visibility = View.GONE

        // audit_status: 0 waiting, 1 approved, 2 refused
        when (applyBean?.audit_status) {
            0 -> {
                applyStatus.setImageResource(R.mipmap.apply_wait)
                submitBtn.visibility = View.GONE
            }
            1 -> {
                applyStatus.setImageResource(R.mipmap.apply_yes)
                submitBtn.visibility = View.VISIBLE
                submitBtn.text = "我的拼团"
            }
            2 -> {
                submitBtn.visibility = View.VISIBLE
                submitBtn.text = "再次申请"
                applyStatus.setImageResource(R.mipmap.apply_no)
                refuseTitleTv.visibility = View.VISIBLE
                refuseTv.visibility = View.VISIBLE
                refuseTv.text = applyBean?.audit_reason
            }
        }
        // These fields are filled for every status. Inside the templates, a null field prints as
        // "null".
        applyStatusTxt.text = applyBean?.audit_status_txt
        phoneTv.text = "联系电话：${applyBean?.mobile}"
        addrTv.text = "联系地址：${applyBean?.address}"
        wechatTv.text = "微信号：${applyBean?.wx_account}"
        remarkTv.text = "申请说明：${applyBean?.reason}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The cast is to a nullable type, so a missing extra gives null. An extra of another type
        // would throw ClassCastException.
        applyBean = intent.getSerializableExtra("item") as ApplyRegimentBean?
        titleTv.text = "申请团长"
        ivBack.setOnSingleClickListener {
            finish()
        }
        submitBtn.setOnSingleClickListener {
            // The destination depends on the text set in initData, so these strings must
            // match it exactly. The screen finishes even when neither matches.
            if (submitBtn.text.toString() == "我的拼团") {
                AnkoInternals.internalStartActivity(this, MyGroupRegimentActivity::class.java, emptyArray())
            }else if(submitBtn.text.toString() == "再次申请"){
                AnkoInternals.internalStartActivity(this, ApplyRegimentActivity::class.java, emptyArray())
            }
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_regiment_result
    }


}
