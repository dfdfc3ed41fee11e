/*
 * Shows the review state of the user's live-room join application. initData first hides the
 * in-review, rejected and approved panels. loadSettlement then fetches the record through
 * getLiveRoomJoin behind a loading dialog, stores the response data in bean, and lets
 * showStatusViews reveal the panel that matches auditStatus. The copy and resubmit buttons wired
 * in initView read that same bean. Resubmitting opens LiveSettlementActivity and closes this
 * screen, and a successful submit there opens this screen again and closes itself.
 */
package uni.star.simple.ui.activity.mine.settled

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.LiveSettlementBean
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

class LiveSettlemenStatusActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_live_settlement_status
    }

    /**
     * Holds the last loaded application record. It stays null until the getLiveRoomJoin callback
     * sets it, and both showStatusViews and the copy button check for that.
     */
    var bean: LiveSettlementBean? = null

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        // All three panels start hidden, so nothing shows while the request is in flight, and they
        // stay hidden until a response sets bean.
        val constraintLayout_ing = findViewById<ConstraintLayout>(R.id.constrainLayout_ing)
        constraintLayout_ing.visibility = View.GONE

        val constraintLayout_faild = findViewById<ConstraintLayout>(R.id.constrainLayout_faild)
        constraintLayout_faild.visibility = View.GONE

        val constraintLayout_success = findViewById<ConstraintLayout>(R.id.constrainLayout_success)
        constraintLayout_success.visibility = View.GONE

        loadSettlement()
    }


    private fun loadSettlement() {
        apiService().getLiveRoomJoin().subscribeCallback(
            this,
            getLoadingDialog()
        ) {
            bean = it.data
            //设置显示、数据
            showStatusViews()
        }
    }

    /**
     * 根据返回的数据设置显示的界面和相应数据
     */
    private fun showStatusViews() {
        val bean1 = bean ?: return

        // At most one panel becomes visible. Status 1 shows in-review, 2 shows approved with the
        // avatar, room name and link, and 3 shows rejected with the reason. Any other value leaves
        // all three hidden. Nothing is re-hidden here, which relies on initData having hidden
        // every panel first.
        when (bean1.auditStatus) {
            1 -> {
                //审核中
                val constraintLayout_ing = findViewById<ConstraintLayout>(R.id.constrainLayout_ing)
                constraintLayout_ing.visibility = View.VISIBLE

            }
            2 -> {
                //审核成功
                val constraintLayout_success = findViewById<ConstraintLayout>(R.id.constrainLayout_success)
                constraintLayout_success.visibility = View.VISIBLE

                ImageLoader.loadCircle(bean1.studioAvatar, findViewById<ImageView>(R.id.image3))
                findViewById<TextView>(R.id.name).text = bean1.nameOfLiveBroadcastingRo
                findViewById<TextView>(R.id.tvPass).text = bean1.jumpAddressOfLiveBroadca
            }
            3 -> {
                //审核拒绝
                val constraintLayout_faild = findViewById<ConstraintLayout>(R.id.constrainLayout_faild)
                constraintLayout_faild.visibility = View.VISIBLE
                findViewById<TextView>(R.id.desc2).text = bean1.reason

            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val ivBack = findViewById<ImageView>(R.id.ivBack)
        ivBack.setOnSingleClickListener {
            finish()
        }
        val titleTv = findViewById<TextView>(R.id.titleTv)
        titleTv.text = "抖音直播间入驻"
        val copy = findViewById<TextView>(R.id.copy)
        // Copies the room link from the loaded record and shows a confirmation toast. A tap before
        // the response arrives does nothing.
        copy.setOnSingleClickListener {
            if (bean != null) {
                AppUtils.copyToClipboard(this@LiveSettlemenStatusActivity, bean?.jumpAddressOfLiveBroadca!!)
                ToastUtils.showToast("复制成功")
            }
        }
        val knowTv = findViewById<CommonShapeButton>(R.id.knowTv)
        //知道了
        knowTv.setOnSingleClickListener {
            finish()
        }
        val againSubmitTv = findViewById<CommonShapeButton>(R.id.againSubmitTv)
        //重新提交
        againSubmitTv.setOnSingleClickListener {
            // Opens the form as a new screen and finishes this one, so the two screens replace
            // each other instead of stacking on the back stack.
            startActivity(Intent(this@LiveSettlemenStatusActivity, LiveSettlementActivity::class.java))
            finish()
        }
    }

}
