/*
 * Plays a recorded video in one of two modes, chosen by intent extras. The first is a single
 * product's video with a price card. The second is a past live session, whose details and full
 * product list come from the server. initView fills productDetails or liveRoomDetail from the
 * intent, and initData depends on those fields already being set. In live mode, loadLiveDetail
 * starts the video and then chains into loadLiveGoods. In product mode, a logged-in user can fetch
 * specs and open SpecDialog. The player pauses, resumes and is released along with the activity
 * lifecycle.
 */
package uni.star.simple.ui.activity.live

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.activity_play_back.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.LiveRoomDetailBean
import uni.star.simple.net.bean.ProductDetailsBean
import uni.star.simple.net.bean.SpecBean
import uni.star.simple.net.bean.VideoProductListBean
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.util.LoginManager
import uni.star.simple.dialog.AllProductDialog
import uni.star.simple.dialog.SpecDialog
import xyz.doikki.videocontroller.StandardVideoController

class PlayBackActivity : BaseActivity() {

    /**
     * Set only when the intent has no "liveDetailBean" extra, and read by the product card and the
     * spec request.
     */
    var productDetails: ProductDetailsBean? = null
    /**
     * Its liveVideoId keys both the live detail request and the goods list request.
     */
    var liveRoomDetail: LiveRoomDetailBean? = null
    var specBean: SpecBean? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_play_back
    }


    /**
     * The same list instance is passed to AllProductDialog on every tap of shopNum, and
     * loadLiveGoods clears and refills it.
     */
    var videoProductList: ArrayList<VideoProductListBean>? = ArrayList()


    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false)
            .navigationBarDarkIcon(true)
            .titleBar(backLayout)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)

    }


    @SuppressLint("SetTextI18n")
    override fun initData() {

        // Every mode-specific view starts hidden, and each branch below makes visible only the
        // views it uses.
        backLayout.visibility = View.GONE
        ivBack2.visibility = View.GONE
        productLayout.visibility = View.GONE
        shopNum.visibility = View.GONE
        shopNumTv.visibility = View.GONE
        if (intent.hasExtra("item")) {
            ImageLoader.loadRounded(
                productDetails?.goodsImage,
                image,
                5f
            )
            productTitleTv.text = productDetails?.goodsName
            // Only the exact string "0.00" hides the label. INVISIBLE keeps its space, so the
            // neighbouring views do not shift.
            if (productDetails?.sharePrice == "0.00") {
                earnTv.visibility = View.INVISIBLE
            } else {
                earnTv.text = "预估赚¥${productDetails?.sharePrice}"
            }
            if (productDetails?.estimatePrice == "0.00") {
                saveTv.visibility = View.INVISIBLE
            } else {
                saveTv.text = "预估省¥${productDetails?.estimatePrice}"
            }
            priceTv.text = "¥${productDetails?.livePrice}"
            priceOldTv.text = "¥${productDetails?.goodsMarketprice}"
            // Assigning the flags replaces any existing paint flags with strike-through plus
            // anti-aliasing, which marks the market price as crossed out.
            priceOldTv.paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            ivBack2.visibility = View.VISIBLE
            productLayout.visibility = View.VISIBLE
            videoView.setUrl(
                productDetails?.goodsvideoName
            )
            val controller = StandardVideoController(this)
            controller.addDefaultControlComponent("", false)
            videoView.setVideoController(controller)
            videoView.start()
        } else {
            // In live mode the title, viewer count, video and product count arrive asynchronously
            // from loadLiveDetail.
            backLayout.visibility = View.VISIBLE
            shopNum.visibility = View.VISIBLE
            shopNumTv.visibility = View.VISIBLE
            loadLiveDetail()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A "liveDetailBean" extra takes precedence. Because the cast is to a nullable type, a
        // missing extra leaves the field null instead of throwing.
        if (intent.hasExtra("liveDetailBean")) {
            liveRoomDetail = intent.getSerializableExtra("liveDetailBean") as LiveRoomDetailBean?
        } else {
            productDetails = intent.getSerializableExtra("item") as ProductDetailsBean?
        }

        ivBack.setOnSingleClickListener {
            finish()
        }
        ivBack2.setOnSingleClickListener {
            finish()
        }

        shopNum.setOnSingleClickListener {
            AllProductDialog(
                this,
                videoProductList
            ).show()
        }
        layoutClose.setOnSingleClickListener {
            productLayout.visibility = View.GONE
        }

        produceDetailTv.setOnSingleClickListener {
            // A guest is sent to LoginActivity and the spec request is skipped. Nothing retries it
            // after login, so the user must tap again.
            if (!LoginManager.isLoggedIn()) {
                startActivity(
                    Intent(
                        baseContext,
                        LoginActivity::class.java
                    )
                );
                return@setOnSingleClickListener
            }
            // The id is turned into a string, and an empty result is rejected, so no request goes
            // out without an id.
            if (productDetails?.goodsCommonid != null && productDetails?.goodsCommonid.toString().isNotEmpty()) {
                loadSpec(productDetails?.goodsCommonid.toString())
            }

        }
    }

    private fun loadSpec(goodsCommonid: String) {
        apiService().getGoodsSpecApi(goodsCommonid)
            .subscribeCallback(this, getLoadingDialog()) {
                specBean = it.data
                // The dialog opens only when the spec response has at least one entry in
                // goodsList. Otherwise the tap does nothing visible.
                if (specBean != null && specBean?.goodsList?.isNotEmpty() == true) {
                    SpecDialog(
                        this,
                        specBean,
                        productDetails?.id,
                        "liveProduct"
                    ) {
                        // After the dialog's callback, a null event is posted on this bus key so
                        // that other screens can refresh their cart count.
                        LiveEventBus.get<Any>("bus_key_refresh_cart_num")
                            .post(null)
                    }.show()
                }
            }
    }

    @SuppressLint("SetTextI18n")
    private fun loadLiveDetail() {
        apiService().getLiveVideoDetail(liveRoomDetail?.liveVideoId)
            .subscribeCallback(this, getLoadingDialog()) {
                // The goods list is still requested when the detail data is null, so the product
                // count and list can load even without a video.
                if (it.data != null) {
                    ImageLoader.loadCircle(it.data?.liveHeader, icon)
                    titleTv.text = it.data?.playName
                    num.text = "${it.data?.viewers}人观看"
                    videoView.setUrl(it.data?.videoLink)
                    val controller = StandardVideoController(this)
                    controller.addDefaultControlComponent("", false)
                    videoView.setVideoController(controller)
                    videoView.start()
                }
                loadLiveGoods()
            }
    }

    private fun loadLiveGoods() {
        // Clearing the list before the request stops a repeated load from duplicating entries.
        videoProductList?.clear()
        apiService().getLiveVideoGoodsListByPage(
            liveRoomDetail?.liveVideoId, 1, Int.MAX_VALUE
        )
            .subscribeCallback(this, getLoadingDialog()) {
                // The label shows the server's total, not the size of the list that was received.
                shopNumTv.text = it.data?.total.toString()
                it.data?.list?.let { list -> videoProductList?.addAll(list) }
            }
    }

    override fun onBackPressed() {

        // The player handles back first, for example to leave full screen. The activity closes
        // only when the player does not consume the press.
        if (videoView.onBackPressed()) {

        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releasing the player frees its decoder and resources once the activity is gone.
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
}
