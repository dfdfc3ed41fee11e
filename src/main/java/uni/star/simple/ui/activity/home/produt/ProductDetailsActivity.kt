/*
 * Shows a product detail page whose content and actions depend on a product type string passed in
 * the launch intent. initView reads productId and productType and wires clicks and scrolling;
 * initData relies on that, because it switches on productType to call one of five detail
 * endpoints, each of which stores productDetail and calls renderProductDetail. Rendering resets
 * shared views, fills prices and stock, hands off to a per-type show method, and fetches specs so
 * the spec row shows the first variant. Buy and share clicks require login, fetch the member into
 * user once, then open a spec dialog, share dialog, phone-binding screen or external link.
 */
package uni.star.simple.ui.activity.home.produt

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.PreferenceStore
import com.jallelin.common.util.ToastUtils
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter

import org.jetbrains.anko.internals.AnkoInternals

import kotlinx.android.synthetic.main.activity_product_details.*

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ProductDetailsBean
import uni.star.simple.net.bean.SpecBean
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.activity.home.buy.CartActivity
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.activity.live.PlayBackActivity
import uni.star.simple.ui.activity.login.BindPhoneActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity
import uni.star.simple.ui.adapter.ImagePagerAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.dialog.ProductSpecDialog
import uni.star.simple.dialog.ShareDialog
import uni.star.simple.dialog.SpecDialog

class ProductDetailsActivity : BaseActivity(), ViewPager.OnPageChangeListener, ViewClickListener, OnImageClickListener {

    /* ==========================
     * Fields
     * ========================== */

    var productDetail: ProductDetailsBean? = null
    /**
     * Latest result of getGoodsSpecApi, replaced on every loadSpec callback; its goodsList size
     * decides whether riseTv is shown.
     */
    var spec: SpecBean? = null
    /**
     * Held as a string because start stores it with toString; the spec and share dialogs convert
     * it back with toInt.
     */
    var productId: String? = ""
    /**
     * Drives the loader, the renderer and the buy branch; the handled values are "giftProduct",
     * "liveProduct", "videoProduct", "exChangeProduct" and "defaultProduct", and any other value
     * loads nothing.
     */
    var productType: String? = null
    /**
     * Member cached by requireUserThen; while it stays null, each buy or share click requests
     * getMember again.
     */
    var user: UserBean? = null

    /* ==========================
     * Static helpers
     * ========================== */

    companion object {
        /**
         * Puts productId as a string so initView can read it with getStringExtra. No "isHealthy"
         * extra is added here, so pages opened this way take the non-healthy branches.
         */
        fun start(context: Context, productId: Int, productType: String) {
            context.startActivity(
                Intent(context, ProductDetailsActivity::class.java).apply {
                    putExtra("productId", productId.toString())
                    putExtra("productType", productType)
                }
            )
        }
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark icons are chosen so they stay visible over the transparent status bar and the white
        // navigation bar.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    /* ==========================
     * Lifecycle
     * ========================== */

    override fun getLayoutId(): Int = R.layout.activity_product_details

    /**
     * Each branch ends in renderProductDetail once its request returns; productType must already
     * be set by initView or no branch matches.
     */
    override fun initData() {
        when (productType) {
            "giftProduct" -> loadGiftDetail()
            "liveProduct" -> loadLiveDetail()
            "videoProduct" -> loadLiveVideoDetail()
            "exChangeProduct" -> loadExchangeDetail()
            "defaultProduct" -> loadDefaultDetail()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Both extras may be null if the intent was built without start; a null productType makes
        // initData load nothing.
        productId = intent.getStringExtra("productId")
        productType = intent.getStringExtra("productType")

        // The page listener keeps the "current/total" image counter in step with the pager.
        viewpager.addOnPageChangeListener(this)
        back.setOnSingleClickListener(this)
        cart.setOnSingleClickListener(this)
        buyLayout.setOnSingleClickListener(this)
        recommendLayout.setOnSingleClickListener(this)
        share.setOnSingleClickListener(this)
        openVip.setOnSingleClickListener(this)
        specLayout.setOnSingleClickListener(this)
        joinLive.setOnSingleClickListener(this)

        // The title starts fully transparent, matching what updateTitleBar sets for scrollY 0.
        titleTv.setTextColor(Color.argb(0, 0xff, 0xff, 0xff))
        // 竖向滚动
        nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
            updateTitleBar(scrollY)
        })
    }

    override fun onDestroy() {
        // Releases the RichText work bound to this activity by bind(this) in renderProductDetail,
        // before the base class tears down.
        RichText.clear(this)
        super.onDestroy()
    }

    /* ==========================
     * Events
     * ========================== */

    override fun onPageSelected(position : Int) {
        // The counter is 1-based: position 0 of a 4-image list shows "1/4". It reads
        // goodsimageUrls, so it expects productDetail to be loaded with an image list.
        num.text = "${position + 1}/${productDetail?.goodsimageUrls!!.size}"
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onSingleClick(view: View) {
        // Views are matched by reference; specLayout and buyLayout share the buy path, and
        // recommendLayout and share share the share path.
        when (view) {
            back -> finish()
            cart -> {
                if (!LoginManager.isLoggedIn()) {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    startActivity(Intent(baseContext, CartActivity::class.java))
                }
            }

            specLayout, buyLayout -> {
                // The event is recorded before the login check, so clicks by logged-out users are
                // counted too.
                AnalyticsTracker.trackEvent(this,"um_key_click_change_product")
                if (!LoginManager.isLoggedIn()) {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    // Action 1 is handled as buy by handleBuyAction, action 2 as share.
                    requireUserThen(1)
                }
            }

            recommendLayout, share -> {
                AnalyticsTracker.trackEvent(this,"um_key_click_change_product_share")
                if (!LoginManager.isLoggedIn()) {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    requireUserThen(2)
                }
            }

            openVip -> {
                if (!LoginManager.isLoggedIn()) {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    startActivity(Intent(baseContext, MemberUpgradeActivity::class.java))
                }
            }
            joinLive -> {
                if (!LoginManager.isLoggedIn()) {
                    startActivity(Intent(baseContext, LoginActivity::class.java))
                } else {
                    if (productDetail == null) {
                        return
                    }
                    if (productDetail?.goodsvideoName.isNullOrEmpty()) {
                        return
                    }
                    // State 1 opens roomLink through openDouyin; state 2 passes the whole
                    // productDetail to PlayBackActivity as the "item" extra. showLiveProduct may
                    // have rewritten liveState before this runs.
                    when (productDetail?.liveState) {
                        0 -> joinLive.visibility = View.GONE
                        1 -> openDouyin(true)
                        2 -> startActivity(
                            Intent(baseContext, PlayBackActivity::class.java)
                                .putExtra("item", productDetail)
                        )
                    }
                }
            }
        }
    }

    /**
     * Called by RichText when an image inside the goodsBody content is tapped, because
     * renderProductDetail registers this activity with imageClick.
     */
    override fun imageClicked(imageUrls : List<String>, position: Int) {
        LogUtils.logDebug("TAG-->>", "position=$position")
        startActivity(
            Intent(baseContext, MultiPreviewActivity::class.java).putExtras(
                Bundle().apply {
                    // The list and the tapped index are handed to the preview screen so it can
                    // open at the same image.
                    putStringArrayList("imageUrls", imageUrls as ArrayList<String>?)
                    putInt("position", position)
                }
            )
        )
    }

    /* ==========================
     * Data loading
     * ========================== */

    private fun loadDefaultDetail() {
        // Only the presence of the "isHealthy" extra is checked here, not its value; the spec and
        // share paths also require the value to be true.
        if (intent.hasExtra("isHealthy")) {

            // Every loader follows this pattern: the loading dialog covers the request, and the
            // callback stores it.data and re-renders the whole page.
            apiService().getHealthyLifeGoodsDetail(productId).subscribeCallback(this, getLoadingDialog()) {
                productDetail = it.data
                renderProductDetail()
            }
        } else {
            apiService().getProductDetail(productId).subscribeCallback(this, getLoadingDialog()) {
                productDetail = it.data
                renderProductDetail()
            }
        }
    }

    private fun loadGiftDetail() {
        apiService().getgiftProductDetailApi(productId).subscribeCallback(this, getLoadingDialog()) {
            productDetail = it.data
            renderProductDetail()
        }
    }

    private fun loadLiveDetail() {
        apiService().getLiveProductDetailApi(productId).subscribeCallback(this, getLoadingDialog()) {
            productDetail = it.data
            renderProductDetail()
        }
    }

    private fun loadLiveVideoDetail() {
        apiService().getLiveVideoGoodsDetail(productId).subscribeCallback(this, getLoadingDialog()) {
            productDetail = it.data
            renderProductDetail()
        }
    }

    private fun loadExchangeDetail() {
        apiService().getExChangeProductDetailApi(productId).subscribeCallback(this, getLoadingDialog()) {
            productDetail = it.data
            renderProductDetail()
        }
    }

    /**
     * Called with isShowDialog false from renderProductDetail just to fill the spec row, and with
     * true from checkBuy to open a purchase dialog. An empty goodsList does nothing in either
     * mode.
     */
    private fun loadSpec(goodsCommonid: String, isShowDialog: Boolean) {
        apiService().getGoodsSpecApi(goodsCommonid).subscribeCallback(this, getLoadingDialog()) {
            spec = it.data
            if (spec != null && spec!!.goodsList!!.isNotEmpty()) {
                // More than one variant shows riseTv: 3 variants show it, 1 variant hides it.
                if (spec!!.goodsList!!.size > 1) {
                    riseTv.visibility = View.VISIBLE
                } else {
                    riseTv.visibility = View.GONE
                }
                if (!isShowDialog) {
                    specTv.text = spec!!.goodsList!![0]?.goodsName
                } else {
                    if (productType == "exChangeProduct") {
                        // The exchange dialog takes its price from the text already shown in
                        // integralPrice, so showExchangeProduct must have filled it first; stock
                        // comes from goodsNum.
                        SpecDialog(
                            this,
                            spec,
                            productId!!.toInt(),
                            productType,
                            goodsPrice = integralPrice.text.toString(),
                            goodsStorage = productDetail?.goodsNum.toString(),
                        ) { _ ->
                            loadCartCount()
                        }.show()
                    } else {
                        // Healthy products use ProductSpecDialog, which is given productDetail
                        // instead of spec and no cart callback.
                        if (intent.hasExtra("isHealthy") && intent.getBooleanExtra(
                                "isHealthy",
                                false
                            )
                        ) {
                            ProductSpecDialog(
                                this,
                                productId!!.toInt(),
                                productDetail
                            ).show()
                        } else {
                            // Once an item is added in either SpecDialog, the callback refreshes
                            // the cart badge.
                            SpecDialog(
                                this,
                                spec,
                                productId!!.toInt(),
                                productType
                            ) { _ ->
                                loadCartCount()
                            }.show()
                        }
                    }
                }
            }
        }
    }

    /* ==========================
     * Product rendering
     * ========================== */

    private fun renderProductDetail() {
        // Every loader calls this even when it.data is null; nothing on screen changes in that
        // case.
        if (productDetail == null) return
        // Gift products skip the spec request; showGiftProduct also hides specLayout.
        if (productType != "giftProduct") {
            loadSpec(productDetail?.goodsCommonid.toString(), false)
        }
        // 默认隐藏购物车与直播入口，按类型逐项打开
        cart.visibility = View.GONE
        cartNum.visibility = View.GONE
        joinLive.visibility = View.GONE
        estimateEarnTv.visibility = View.GONE
        openVip.visibility = View.GONE
        integralLayout.visibility = View.GONE
        goodsName.visibility = View.GONE
        goodsLayout.visibility = View.GONE

        LogUtils.logDebug("TAG-->>", "productType=$productType")
        // estimatePrice wins when present, otherwise estimateSave is used. Both are compared as
        // strings with exactly "0.00"; for example estimatePrice null and estimateSave "12.50"
        // shows both labels with 12.50.
        if (productDetail?.estimatePrice != null) {
            if (productDetail?.estimatePrice == "0.00") {
                savePriceTv.visibility = View.GONE
                savePrice2Tv.visibility = View.GONE
            } else {
                savePriceTv.visibility = View.VISIBLE
                savePrice2Tv.visibility = View.VISIBLE
                savePriceTv.text = "立省${productDetail?.estimatePrice}元"
                savePrice2Tv.text = "省${productDetail?.estimatePrice}元"
            }
        } else {
            if (productDetail?.estimateSave == "0.00") {
                savePriceTv.visibility = View.GONE
                savePrice2Tv.visibility = View.GONE
            } else {
                savePriceTv.visibility = View.VISIBLE
                savePrice2Tv.visibility = View.VISIBLE
                savePriceTv.text = "立省${productDetail?.estimateSave}元"
                savePrice2Tv.text = "省${productDetail?.estimateSave}元"
            }
        }
        // A stock of 0 disables the buy button look; showExchangeProduct runs afterwards and
        // overwrites this from goodsNum and goodsExchangeState.
        if (productDetail?.goodsStorage == 0) {
            buyTv.text = "商品已售罄"
            buyLayout.background =
                ContextCompat.getDrawable(this, R.drawable.bg_upgrade_cor25_b_f)
        } else {
            buyTv.text = "立即下单"
            buyLayout.background =
                ContextCompat.getDrawable(this, R.drawable.bg_upgrade_cor25_b)
        }
        // The per-type methods run after the shared settings above, so their visibility and text
        // changes take precedence.
        when (productType) {
            "giftProduct" -> showGiftProduct()
            "liveProduct" -> showLiveProduct()
            "videoProduct" ->showLiveProduct()
            "exChangeProduct" -> showExchangeProduct()
            "defaultProduct" -> showDefaultProduct()
        }

        priceOld.text = "¥${productDetail?.goodsMarketprice}"
        // sales is converted with toInt inside try, so a missing or non-numeric value leaves the
        // stock text as it was.
        if (intent.hasExtra("isHealthy")) {
            try {
                stock.text = "销量${productDetail?.sales!!.toInt()}"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            stock.text = "库存${productDetail?.goodsStorage}"
        }
        // When liveSource is 1, a 14dp square image tag with a 5dp right margin is placed before
        // the title text.
        if (productDetail?.liveSource == 1) {
            marketTitle.text = productDetail?.goodsName
            // 添加前置抖音图标
            val douyinConfig = TagConfig(TagType.IMAGE).apply {
                imageResource = R.mipmap.douyin
                imageWidth = AppUtils.dpToPx(this@ProductDetailsActivity, 14f)
                imageHeight = AppUtils.dpToPx(this@ProductDetailsActivity, 14.0f)
                rightMargin = AppUtils.dpToPx(this@ProductDetailsActivity, 5.0f)
            }
            marketTitle.addTag(douyinConfig)
        } else {
            marketTitle.text = productDetail?.goodsName
        }
        // Assigning flags replaces all existing paint flags with strike-through plus
        // anti-aliasing.
        priceOld.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        RichText.initCacheDir(this)

        // Runs after the view is posted to its message queue; image taps route to imageClicked,
        // and bind(this) ties the work to this activity for RichText.clear in onDestroy.
        tvMarketContent.post(Runnable {
            RichText.from(productDetail?.goodsBody)
                .autoPlay(true)
                .scaleType(com.zzhoujay.richtext.ImageHolder.ScaleType.fit_center)
                .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                .imageGetter(DefaultImageGetter())
                .imageClick(this)
                .bind(this)
                .into(tvMarketContent)
        })
    }

    /**
     * Shows the regular image pager, price and share earnings; cart and the upgrade entry depend
     * on login state and stored level.
     */
    private fun showDefaultProduct() {
        goodsLayout.visibility = View.VISIBLE
        viewpager.adapter =
            ImagePagerAdapter(this, productDetail?.goodsimageUrls!!)
        num.text = "1/${productDetail?.goodsimageUrls!!.size}"
        price.text = AppUtils.createDecimalSpan(productDetail?.goodsPrice)
        estimateEarnTv.text = productDetail?.estimateEarn
        // Both "0.00" and "0" hide the share earnings label; any other string, including null,
        // shows it.
        if (productDetail?.estimateEarn != "0.00") {
            if (productDetail?.estimateEarn != "0") {
                sharePriceTv.visibility = View.VISIBLE
                sharePriceTv.text = "分享收益¥${productDetail?.estimateEarn}"
            } else {
                sharePriceTv.visibility = View.GONE
            }
        } else {
            sharePriceTv.visibility = View.GONE
        }
        // The cart icon appears only when logged in, and its badge is filled asynchronously by
        // loadCartCount.
        if (LoginManager.isLoggedIn()) {
            cart.visibility = View.VISIBLE
            loadCartCount()
        } else {
            cartNum.visibility = View.GONE
        }
        // Users below level 3, or not logged in, get both the earnings text and the upgrade
        // entry.
        if (PreferenceStore.getInt("level") < 3 || !LoginManager.isLoggedIn()) {
            estimateEarnTv.visibility = View.VISIBLE
            openVip.visibility = View.VISIBLE
            // This replaces the estimateEarn text set above with starskyEstimateEarn.
            estimateEarnTv.text = "分享收益¥" + productDetail?.starskyEstimateEarn
        }
    }

    /**
     * Switches the page to points redemption: hides savings and share labels and shows the points
     * price, exchanged count and remaining stock.
     */
    private fun showExchangeProduct() {
        riseTv.visibility = View.GONE
        savePriceTv.visibility = View.GONE
        savePrice2Tv.visibility = View.GONE
        integralLayout.visibility = View.VISIBLE
        goodsName.visibility = View.VISIBLE
        sharePriceTv.visibility = View.GONE

        viewpager.adapter = ImagePagerAdapter(this, productDetail?.goodsimageUrls!!)
        num.text = "1/${productDetail?.goodsimageUrls!!.size}"
        goodsName.text = productDetail?.goodsName
        priceOld2.text = "价值¥${productDetail?.goodsMarketprice}"
        priceOld2.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        // A price of exactly "0.00" shows points only; otherwise the price text from
        // createDecimalSpan, converted with toString so only its text is kept, is joined to the
        // points with "+".
        if (productDetail?.goodsPrice == "0.00") {
            integralPrice.text = "${productDetail?.goodsPoints}积分"
        } else {
            integralPrice.text = AppUtils.createDecimalSpan(
                productDetail?.goodsPrice
            ).toString() + "+" + productDetail?.goodsPoints + "积分"
        }
        exChangeNumTv.text = "已兑换${productDetail?.sellNum}件"
        storge2.text = "剩余${productDetail?.goodsNum}件"
        // An already exchanged state takes precedence over stock; only unexchanged items check
        // goodsNum for sold out.
        if (productDetail?.goodsExchangeState == 1) {
            buyLayout.background = ContextCompat.getDrawable(this, R.drawable.bg_upgrade_cor25_b_f)
            buyTv.text = "已兑换"
        } else {
            if (productDetail?.goodsNum== 0) {
                buyTv.text = "商品已售罄"
                buyLayout.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_upgrade_cor25_b_f)
            } else {
                buyTv.text = "立即下单"
                buyLayout.background = ContextCompat.getDrawable(this, R.drawable.bg_upgrade_cor25_b)
            }
        }
        try {
            // An empty or null goodsAdvword hides the spec content line; the catch also falls back
            // to hiding it.
            if (TextUtils.isEmpty(productDetail?.goodsAdvword)) {
                specContentTv.visibility = View.GONE
            } else {
                specContentTv.text = productDetail?.goodsAdvword
                specContentTv.visibility = View.VISIBLE
            }
        } catch (e : Exception) {
            e.printStackTrace()
            specContentTv.visibility = View.GONE
        }
    }

    /**
     * Shows the live price and decides whether joinLive offers the live room, a replay, or
     * nothing.
     */
    private fun showLiveProduct() {
        LogUtils.logDebug("TAG-->>", "productDetail?.liveState=" + productDetail?.liveState)
        goodsLayout.visibility = View.VISIBLE
        viewpager.adapter =
            ImagePagerAdapter(this, productDetail?.goodsimageUrls!!)
        num.text = "1/${productDetail?.goodsimageUrls!!.size}"
        price.text = AppUtils.createDecimalSpan(productDetail?.livePrice)
        sharePriceTv.text = "分享收益¥" + productDetail?.sharePrice
        if (PreferenceStore.getInt("level") < 3 || !LoginManager.isLoggedIn()) {
            estimateEarnTv.visibility = View.VISIBLE
            openVip.visibility = View.VISIBLE
            estimateEarnTv.text = "分享收益¥" + productDetail?.starskyEstimateEarn
        }
        // videoProduct is forced to replay state, and an empty goodsvideoName then forces state 0.
        // These writes go into productDetail, so the joinLive click later sees the adjusted state.
        if (productType == "videoProduct") {
            productDetail?.liveState = 2
        }
        if (productDetail?.goodsvideoName.isNullOrEmpty()) {
            productDetail?.liveState = 0
        }
        when (productDetail?.liveState) {
            0 -> joinLive.visibility = View.GONE
            1 -> {
                joinLive.visibility = View.VISIBLE
                joinLive.text = "进入直播"
                val topIcon = ContextCompat.getDrawable(baseContext, R.mipmap.liveing_ico)
                // 设置顶部图标
                joinLive.setCompoundDrawablesRelativeWithIntrinsicBounds(null, topIcon, null, null)
                // A live item without roomLink hides the entry, since openDouyin(true) opens
                // roomLink.
                if (productDetail?.roomLink.isNullOrEmpty()) {
                    joinLive.visibility = View.GONE
                }
            }
            2 -> {
                joinLive.visibility = View.VISIBLE
                joinLive.text = "查看回放"
                val topIcon = ContextCompat.getDrawable(baseContext, R.mipmap.huifang)
                // 设置顶部图标
                joinLive.setCompoundDrawablesRelativeWithIntrinsicBounds(null, topIcon, null, null)
                if (productDetail?.goodsvideoName.isNullOrEmpty()) {
                    joinLive.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Gift pages hide cart, spec, share, old price and the bottom bar, and show a fixed price of
     * "0.00".
     */
    private fun showGiftProduct() {
        riseTv.visibility = View.GONE
        savePriceTv.visibility = View.GONE
        savePrice2Tv.visibility = View.GONE
        goodsLayout.visibility = View.VISIBLE
        integralLayout.visibility = View.GONE
        cart.visibility = View.GONE
        cartNum.visibility = View.GONE
        specLayout.visibility = View.GONE
        share.visibility = View.GONE
        bottomLayout.visibility = View.GONE
        priceOld.visibility = View.GONE
        viewpager.adapter = ImagePagerAdapter(this, productDetail?.goodsimageUrls!!)
        num.text = "1/${productDetail?.goodsimageUrls!!.size}"
        price.text = "0.00"
    }

    /**
     * The top bar fades in over the first 200dp of scroll. If limit is 600px, scrollY 300 gives
     * percent 0.5 and alpha 127. The icons change only at the two ends, not during the fade.
     */
    private fun updateTitleBar(scrollY: Int) {
        val limit = AppUtils.dpToPx(baseContext, 200.0f)
        if (scrollY <= 0) {
            top.setBackgroundColor(Color.argb(0, 0xff, 0xff, 0xff))
            titleTv.setTextColor(Color.argb(0, 0xff, 0xff, 0xff))
            back.setImageResource(R.mipmap.ic_back_false)
            share.setImageResource(R.mipmap.ic_share_false)
        } else if (scrollY in 1..limit) {
            val percent = scrollY.toFloat() / limit
            val alpha = (percent * 255).toInt()
            top.setBackgroundColor(Color.argb(alpha, 0xff, 0xff, 0xff))
            titleTv.setTextColor(Color.argb(alpha, 0, 0, 0))
        } else {
            top.setBackgroundColor(Color.argb(255, 0xff, 0xff, 0xff))
            titleTv.setTextColor(Color.argb(255, 0, 0, 0))
            back.setImageResource(R.mipmap.ic_back_true)
            share.setImageResource(R.mipmap.ic_share_true)
        }
    }

    /* ==========================
     * Buy/share logic
     * ========================== */

    private fun requireUserThen(action: Int) {
        // With a cached member the action runs at once; otherwise it waits for getMember.
        if (user != null) {
            handleBuyAction(action)
        } else {
            apiService().getMember().subscribeCallback(this, getLoadingDialog()) {
                user = it.data
                // A null member leaves the click without any visible result.
                if (user != null) {
                    handleBuyAction(action)
                }
            }
        }
    }

    private fun handleBuyAction(action: Int) {
        when (action) {
            1 -> checkBuy()
            2 -> {
                // Sharing is blocked when memberAddtime exceeds the fixed threshold and no mobile
                // is set; checkBuy applies the same rule for buying.
                if (user?.memberAddtime!! > 1664467200 && TextUtils.isEmpty(user?.memberMobile)) {
                    ToastUtils.showToast("未绑定手机号，请先绑定手机号")
                    AnkoInternals.internalStartActivity(this, BindPhoneActivity::class.java, arrayOf())
                    return
                }
                // The share dialog gets the healthy flag only when the extra is present and true.
                ShareDialog(
                    this,
                    productDetail!!,
                    productType,
                    intent.hasExtra("isHealthy") && intent.getBooleanExtra("isHealthy", false),
                    productId
                ).show()
            }
        }
    }

    /**
     * Checks run in order: phone binding, stock, then per-type rules before opening the spec
     * dialog. giftProduct has no branch, so it stops after the stock check.
     */
    private fun checkBuy() {
        if (user?.memberAddtime!! > 1664467200 && TextUtils.isEmpty(user?.memberMobile)) {
            ToastUtils.showToast("未绑定手机号，请先绑定手机号")
            AnkoInternals.internalStartActivity(this, BindPhoneActivity::class.java, arrayOf())
            return
        }
        // goodsStorage 0 stops every type here, before the per-type checks.
        if (productDetail?.goodsStorage == 0) {
            ToastUtils.showToast("商品已售罄")
            return
        }
        when (productType) {
            "liveProduct" -> {
                // For a live item that is on air, goodsLink is tried first, then roomLink, and
                // only without either is the spec dialog shown.
                if (productDetail?.liveState == 1) {
                    when {
                        productDetail?.goodsLink!!.isNotEmpty() -> openDouyin(false)
                        productDetail?.roomLink!!.isNotEmpty() -> openDouyin(false)
                        else -> loadSpec(productDetail?.goodsCommonid.toString(), true)
                    }
                } else {
                    loadSpec(productDetail?.goodsCommonid.toString(), true)
                }
            }

            "videoProduct" -> {
                if (productDetail?.goodsCommonid.toString().isNotEmpty()) {
                    loadSpec(productDetail?.goodsCommonid.toString(), true)
                }
            }

            "exChangeProduct" -> {
                // Exchange items check their own stock field goodsNum, then the exchanged state,
                // matching the labels set in showExchangeProduct.
                if (productDetail?.goodsNum == 0) {
                    ToastUtils.showToast("商品已售罄")
                    return
                } else {
                    if (productDetail?.goodsExchangeState == 1) {
                        ToastUtils.showToast("商品已兑换")
                        return
                    } else {
                        if (productDetail?.goodsCommonid.toString().isNotEmpty()) {
                            loadSpec(productDetail?.goodsCommonid.toString(), true)
                        }
                    }
                }
            }

            "defaultProduct" -> {
                if (productDetail?.goodsCommonid.toString().isNotEmpty()) {
                    loadSpec(productDetail?.goodsCommonid.toString(), true)
                }
            }
        }
    }

    /**
     * Runs without a loading dialog; a count above 0 shows the badge, while null or 0 hides it.
     */
    private fun loadCartCount() {
        apiService().getCartGoodsNum().subscribeCallback(this) {
            if (it.data?.countNum?.let { n -> n > 0 } == true) {
                cartNum.text = it.data?.countNum.toString()
                cartNum.visibility = View.VISIBLE
            } else {
                cartNum.visibility = View.GONE
            }
        }
    }

    private fun openDouyin(isJoinLive: Boolean?) {
        // With false, goodsLink is used unless it is empty, in which case roomLink is used; true
        // or null always uses roomLink. For example, goodsLink "" with a roomLink set opens
        // roomLink.
        val url = if (isJoinLive == false) {
            productDetail?.goodsLink!!.ifEmpty {
                productDetail?.roomLink!!
            }
        } else {
            productDetail?.roomLink!!
        }
        // The link is opened only if that package is installed; otherwise a toast is shown and
        // nothing starts.
        if (AppUtils.isAppInstalled(this, "com.ss.android.ugc.aweme")) {
            val intent = Intent()
            intent.data = Uri.parse(url)
            // FLAG_ACTIVITY_NEW_TASK starts the target activity in a separate task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            ToastUtils.showToast("未安装抖音APP")
        }
    }
}
