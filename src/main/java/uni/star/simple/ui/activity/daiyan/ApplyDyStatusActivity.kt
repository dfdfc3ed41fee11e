/*
 * Shows the result of an endorsement application passed in through the "item" intent extra.
 * initView reads the extra and registers single-click handling; initData then picks the status
 * icon, label and button from endorseStatus and fills in the contact details. Clicks on the back
 * button, avatar or submit button all go to onSingleClick, which chooses what to open from the
 * submit button's current label.
 */
package uni.star.simple.ui.activity.daiyan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.bean.EndorseApplyBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.weight.CommonShapeButton

/**
 *
 * 申请代言结果
 */
class ApplyDyStatusActivity : BaseActivity(), ViewClickListener {

    /**
     * Stays null when the extra is missing, and then initData and the avatar click do nothing.
     */
    var endorseApply: EndorseApplyBean? = null

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }


    override fun initData() {
        // Depends on initView having already read the extra; if it hasn't, this returns before any
        // view is touched.
        if (endorseApply == null) {
            return
        }
        // Both rejection views are hidden first, so only status 2 shows them again.
        val refuseTitleTv: TextView = findViewById(R.id.refuseTitleTv)
        refuseTitleTv.visibility = View.GONE
        val refuseTv: TextView = findViewById(R.id.refuseTv)
        refuseTv.visibility = View.GONE

        // For any other status, or a null one, the layout's own icon, button and status text stay
        // unchanged.
        when (endorseApply?.endorseStatus) {
            0 -> {
                findViewById<ImageView>(R.id.applyStatus).setImageResource(R.mipmap.apply_wait)
                // A pending application gets no button, so onSingleClick's label check never runs
                // in this state.
                findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.GONE
                findViewById<TextView>(R.id.applyStatusTxt).text = "待审核"
            }

            1 -> {
                findViewById<ImageView>(R.id.applyStatus).setImageResource(R.mipmap.apply_yes)
                findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.VISIBLE
                // This label is also the key onSingleClick matches to open SpokesmanActivity.
                findViewById<CommonShapeButton>(R.id.submitBtn).text = "我的代言"
                findViewById<TextView>(R.id.applyStatusTxt).text = "审核通过"
            }

            2 -> {
                findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.VISIBLE
                // This label is also the key onSingleClick matches to reopen ApplyDyActivity.
                findViewById<CommonShapeButton>(R.id.submitBtn).text = "再次申请"
                findViewById<ImageView>(R.id.applyStatus).setImageResource(R.mipmap.apply_no)
                refuseTitleTv.visibility = View.VISIBLE
                refuseTv.visibility = View.VISIBLE
                refuseTv.text = endorseApply?.refuseCause
                findViewById<TextView>(R.id.applyStatusTxt).text = "拒绝通过"

            }
        }
        // String concatenation turns a null field into the literal text "null" after the prefix.
        findViewById<TextView>(R.id.phoneTv).text = "联系电话：" + endorseApply?.mobile
        findViewById<TextView>(R.id.addrTv).text = "联系地址：" + endorseApply?.address
        findViewById<TextView>(R.id.wechatTv).text = "微信号：" + endorseApply?.wechatAccount
        findViewById<TextView>(R.id.remarkTv).text = "申请说明：" + endorseApply?.description

        ImageLoader.loadRounded(endorseApply?.profileImage, findViewById(R.id.avatar),5.0f,null,R.mipmap.ic_default_product)
    }


    override fun initView(savedInstanceState: Bundle?) {
        // The cast is to a nullable type, so a missing extra leaves the field null instead of
        // throwing.
        endorseApply = intent.getSerializableExtra("item") as EndorseApplyBean?
        findViewById<TextView>(R.id.titleTv).text = "申请代言"
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.avatar).setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        // Each branch compares the clicked view with the view that findViewById returns for that
        // id.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }

            findViewById<ImageView>(R.id.avatar) ->{
                if (endorseApply==null){
                    return
                }
                val imageList = arrayListOf<String>()
                // toString() turns a null URL into the string "null", so the list always has
                // exactly one entry.
                imageList.add(endorseApply?.profileImage.toString())
                AnkoInternals.internalStartActivity(this, MultiPreviewActivity::class.java,
                    arrayOf(
                        "imageUrls" to imageList,
                        "position" to 0
                    )
                )
            }

            findViewById<CommonShapeButton>(R.id.submitBtn) -> {
                // The label set in initData decides the target, for example "再次申请" (status 2)
                // opens ApplyDyActivity.
                when (findViewById<CommonShapeButton>(R.id.submitBtn).text.toString()) {
                    "我的代言" -> {
                        AnkoInternals.internalStartActivity(this,  SpokesmanActivity::class.java, arrayOf())
                    }

                    "再次申请" -> {
                        AnkoInternals.internalStartActivity(this,  ApplyDyActivity::class.java, arrayOf())
                    }
                }
                // Runs after either branch, and also when the label matches neither case.
                finish()

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_regiment_result
    }
}
