/*
 * Shows an endorsement detail screen in one of two modes set by the "type" extra: 1 for buying,
 * and any other value for inviting friends. initView reads the extras and wires the clicks, then
 * initData starts the network load and sets the labels for the mode. When the response carries
 * data, bindInviteInfo fills the buyer grid, the goods fields, the optional video and the HTML
 * description. The loaded bean is kept in inviteInfo, and the submit and avatar clicks do nothing
 * until it is set. The video player follows the activity's pause, resume, back and destroy calls.
 */
package uni.star.simple.ui.activity.daiyan

import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader

import org.jetbrains.anko.internals.AnkoInternals

import kotlinx.android.synthetic.main.activity_daiyan_invite.*

import uni.star.simple.MyApp
import uni.star.simple.R
import uni.star.simple.dialog.InviteDialog
import uni.star.simple.dialog.ShareDialog2
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.DyInviteBean
import uni.star.simple.ui.adapter.DaiyanInviteHeadAdapter

import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class DaiyanInviteActivity : BaseActivity(), ViewClickListener {
    var inviteInfo: DyInviteBean? = null
    /**
     * Stays 1 (buy mode) when the intent carries no "type" extra.
     */
    var inviteType: Int = 1
    var endorseId: String? = ""

    private val headAdapter by lazy { DaiyanInviteHeadAdapter() }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(false)
            .titleBar(top)
            .statusBarColor(R.color.color_ffeee5)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_daiyan_invite
    }

    override fun initView(savedInstanceState: Bundle?) {
        inviteType = intent.getIntExtra("type",1)
        // Replaces the "" default with null when the "endorsId" extra is missing, and that null is
        // passed on to the request and the dialogs.
        endorseId = intent.getStringExtra("endorsId")

        top.setBackgroundColor(ContextCompat.getColor(this,R.color.color_ffeee5))

        ivBack.setOnSingleClickListener(this)
        submitBtn.setOnSingleClickListener(this)
        avatar.setOnSingleClickListener(this)
    }

    override fun initData() {
        loadEndorseInfo()

        goodsNameTv.typeface = MyApp.instance.typeface
        priceTv.typeface = MyApp.instance.typeface
        oldPriceTv.typeface = MyApp.instance.typeface
        // Assigning flags replaces any flags the paint already had, so strike-through and
        // anti-alias must be set together here.
        oldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        if (inviteType != 1) {
            titleTv.text = "邀请好友"
            submitBtn.text = "邀请好友"
            line2.visibility = View.GONE
            goodsDetailTitleTv.visibility = View.GONE
            tvMarketContent.visibility = View.GONE
            small_triangle.visibility = View.VISIBLE
            numRegimentTv.visibility = View.VISIBLE
        } else {
            titleTv.text = "立即购买"
            submitBtn.text = "立即购买"
            line2.visibility = View.VISIBLE
            goodsDetailTitleTv.visibility = View.VISIBLE
            tvMarketContent.visibility = View.VISIBLE
            small_triangle.visibility = View.GONE
            numRegimentTv.visibility = View.GONE
        }
    }

    //加载带货详情
    private fun loadEndorseInfo(){
        // A response without data is dropped, which leaves inviteInfo null and makes the submit
        // and avatar clicks return early.
        apiService().getEndorseBuyInfo(endorseId).subscribeCallback(this, getLoadingDialog()){
            if(it.data!=null){
                inviteInfo = it.data
                bindInviteInfo()
            }
        }
    }

    // Wraps the description in a page that scales images to the screen width
    private fun wrapHtml(bodyHTML: String): String {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto!important;}</style></head><body>${bodyHTML}</body></html>"
    }

    private fun bindInviteInfo() {
        val data = inviteInfo ?: return
        val gridLayoutManager = GridLayoutManager(this, 5)
        recyclerview.layoutManager = gridLayoutManager
        recyclerview.adapter = headAdapter

        headAdapter.setList(data.buyMemberList)
        // With 1 to 4 buyers the span count equals the item count so the avatars fill one row; an
        // empty list or more than 4 buyers uses 5 columns. For example, 3 buyers give 3 spans, and
        // 7 buyers give 5 spans over two rows.
        if (1 > headAdapter.itemCount || 4 < headAdapter.itemCount) {
            gridLayoutManager.spanCount = 5
        } else {
            gridLayoutManager.spanCount = headAdapter.itemCount
        }


        ImageLoader.loadCircle(data.memberAvatar, avatar, null, R.mipmap.ic_default_atatar)
        nickNameTv.text = data.memberNickname

        ImageLoader.loadRounded(data.goodsImage, goodsImage, 5f, null, R.mipmap.ic_default_product)
        goodsNameTv.text = data.goodsName

        priceTv.text = "¥${data.goodsPriceEndorse}"
        oldPriceTv.text = "¥${data.goodsPrice}"

        checkNumTv.text = "${data.viewNum}人查看 | 销售${data.buyQuantity}件"
        // Buy mode never shows refunds. Invite mode shows the refund count only when it is
        // nonzero, so buyerNum 8 and refundNum 2 give "已购买8人(包含已退款2人)，快去分享好友吧~".
        buyNumTv.text =
            if (inviteType == 1) "已购买${data.buyerNum}人，快去购买吧~" else if (data.refundNum == 0) "已购买${data.buyerNum}人，快去分享好友吧~"
            else "已购买${data.buyerNum}人(包含已退款${data.refundNum}人)，快去分享好友吧~"

        numRegimentTv.text = "已预估累计奖励${data.totalMoney}星豆！"

        // The video appears only in buy mode with a non-empty URL; otherwise videoView keeps the
        // visibility set in the layout.
        if (!TextUtils.isEmpty(data.videoUrl) && inviteType == 1) {
            videoView.visibility = View.VISIBLE
            setupVideo(data.videoUrl.toString())
        }

        if (inviteType == 1) {
            webView.visibility = View.VISIBLE
        } else {
            webView.visibility = View.GONE
        }

        // The description is loaded in both modes, and in invite mode the web view is only hidden.
        webView.loadDataWithBaseURL(
            null,
            wrapHtml(data.goodsDesc.toString()),
            "text/html",
            "UTF-8",
            null
        )

        // Any status other than 1 swaps the submit button for the cancel button. INVISIBLE keeps
        // the hidden button's space, so the layout does not shift.
        if (data.endorseStatus != 1) {
            submitBtn.visibility = View.INVISIBLE
            cancelBtn.visibility = View.VISIBLE
        } else {
            submitBtn.visibility = View.VISIBLE
            cancelBtn.visibility = View.INVISIBLE
        }


    }

    private fun setupVideo(url: String) {
        videoView.setUrl(url)
        val controller =
            StandardVideoController(this)
        controller.addDefaultControlComponent("", false)
        val thumb =
            controller.findViewById<ImageView>(R.id.thumb)
        // Glide loads a frame from the video URL into the controller's thumbnail and shows black
        // while it loads.
        Glide.with(this)
            .load(url)
            .placeholder(R.color.black)
            .into(thumb)
        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP)
        videoView.setVideoController(controller)
    }


    override fun onBackPressed() {
        // Back closes the activity only when the player does not handle the press itself.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player when the activity is destroyed so its resources are not kept.
        videoView.release()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
    }


    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
            submitBtn -> {
                // This local copy shadows the field. Invite mode opens the share dialog, and buy
                // mode opens InviteDialog.
                val inviteInfo = inviteInfo ?: return

                if (inviteType != 1) {
                    ShareDialog2(this, inviteInfo, null, endorseId).show()
                } else {
                    InviteDialog(this, inviteInfo, endorseId).show()
                }
            }
            avatar -> {
                val inviteInfo = inviteInfo ?: return
                // Opens SpokesmanActivity and passes the member's id under the "memberId" extra.
                AnkoInternals.internalStartActivity(this, SpokesmanActivity::class.java, arrayOf("memberId" to inviteInfo.memberId))
            }
        }
    }
}
