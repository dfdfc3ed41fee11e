/*
 * Shows the detail screen for a regular or live-room product whose id and flags come from the
 * launching intent. initView reads the extras and wires the listeners, then initData picks one of
 * two detail requests, and a successful reply is stored in product and drawn by bindProductViews.
 * Buy and share taps need a command object, which is fetched once through requestCommand or
 * loadLiveCommand and cached in toCommand. Buying opens that object's deep link in the app with
 * package com.ss.android.ugc.aweme, and sharing opens ProductShareDialog2. Scrolling the page
 * fades the title bar in.
 */
package uni.star.simple.ui.activity.home.produt

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import com.zzhoujay.richtext.ImageHolder
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter

import java.math.BigDecimal

import kotlinx.android.synthetic.main.activity_tiktok_product_detail.*

import uni.star.simple.R
import uni.star.simple.dialog.ProductShareDialog2
import uni.star.simple.net.bean.ProductDetailsBean
import uni.star.simple.net.bean.ToCommandBean
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.activity.mine.grade.MemberUpgradeActivity
import uni.star.simple.ui.adapter.ImagePagerAdapter
import uni.star.simple.ui.adapter.TiktokProductImageAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class TiktokProductDetailActivity : BaseActivity(),
    ViewClickListener, ViewPager.OnPageChangeListener {

    /**
     * Null until a detail request succeeds; bindProductViews and the buy and share handlers return
     * early while it is null.
     */
    var product: ProductDetailsBean? = null

    /**
     * Cached result of the first successful command request; once set, buy and share use it
     * directly and never request again.
     */
    var toCommand: ToCommandBean? = null

    /**
     * Filled by bindProductViews, which appends without clearing; its size is the total shown in
     * the page counter.
     */
    var imageUrls: ArrayList<String> = arrayListOf()

    /**
     * Defaults to "1" and is replaced only when the intent carries a "source" extra.
     */
    var source: String? = "1"
    /**
     * Chooses between the live and the regular endpoints for both the detail and the command
     * requests.
     */
    var isLive: Boolean? = false
    var productId: String? = ""
    private val imageAdapter: TiktokProductImageAdapter by lazy {
        TiktokProductImageAdapter()
    }

    /**
     * Regular detail request: an error with code -1 closes the screen, other errors leave it open,
     * and success stores the data and binds the views.
     */
    private fun loadProductDetail() {
        apiService().getProductDetailById(
            productId,
            source
        ).subscribeCallback(this@TiktokProductDetailActivity, getLoadingDialog(), onError = {
            if (it.code == -1) {
                finish()
            }
        }) {
            product = it.data
            bindProductViews()
        }
    }

    /**
     * Live-room counterpart of loadProductDetail with the same error and success handling.
     */
    private fun loadLiveProduct() {
        apiService().getLiveProductDetailApi(
            productId,
            source
        ).subscribeCallback(this@TiktokProductDetailActivity, getLoadingDialog(), onError = {
            if (it.code == -1) {
                finish()
            }
        }) {
            product = it.data
            bindProductViews()
        }
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }

    /**
     * Relies on isLive and productId having already been read from the intent in initView.
     */
    override fun initData() {
        if (isLive == true) {
            loadLiveProduct()
        } else {
            loadProductDetail()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_tiktok_product_detail

    override fun initView(savedInstanceState: Bundle?) {
        if (intent.hasExtra("source")) {
            source = intent.getStringExtra("source")
        }
        productId = intent.getStringExtra("productId")
        // Only the presence of the key counts, so an "isLiveRoom" extra holding false still marks
        // the product as live.
        isLive = intent.hasExtra("isLiveRoom")

        if (isLive == true) {
            AnalyticsTracker.trackEvent(this, "um_key_click_tiktok_live_product")
        } else {
            AnalyticsTracker.trackEvent(this, "um_key_click_tiktok_product")
        }

        back.setOnSingleClickListener(this)
        buyLayout.setOnSingleClickListener(this)
        recommendLayout.setOnSingleClickListener(this)
        share.setOnSingleClickListener(this)
        openVip.setOnSingleClickListener(this)
        viewpager.addOnPageChangeListener(this@TiktokProductDetailActivity)
        closeIv.setOnSingleClickListener(this)

        // The title text starts fully transparent and becomes visible only through
        // updateTitleBarAlpha.
        titleTv.setTextColor(Color.argb(0, 255, 255, 255))
        nestedScrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int
            ) {
                updateTitleBarAlpha(scrollY)
            }
        })
        recyclerview.layoutManager = LinearLayoutManager(this@TiktokProductDetailActivity)
        recyclerview.adapter = imageAdapter
    }

    /**
     * 动态改变标题栏透明度
     */
    private fun updateTitleBarAlpha(scrollY: Int) {
        // Maps the scroll offset onto alpha 0..255 over the first 200dp. For example, if 200dp is
        // 600px, scrollY 300 gives 300/600*255 = 127.5, truncated to 127. The icons change only at
        // the two ends; in between, only the colours change.
        val maxHeightPx = AppUtils.dpToPx(baseContext, 200f) // 转换为像素
        when {
            scrollY <= 0 -> {
                top.setBackgroundColor(Color.argb(0, 255, 255, 255))
                titleTv.setTextColor(Color.argb(0, 255, 255, 255))
                back.setImageResource(R.mipmap.ic_back_false)
                share.setImageResource(R.mipmap.ic_share_false)
            }

            scrollY in 1..maxHeightPx -> {
                val alpha = (scrollY.toFloat() / maxHeightPx * 255).toInt()
                top.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                titleTv.setTextColor(Color.argb(alpha, 0, 0, 0))
            }

            else -> {
                top.setBackgroundColor(Color.argb(255, 255, 255, 255))
                titleTv.setTextColor(Color.argb(255, 0, 0, 0))
                back.setImageResource(R.mipmap.ic_back_true)
                share.setImageResource(R.mipmap.ic_share_true)
            }
        }
    }

    private fun bindProductViews() {
        // Every field read below goes through product, so nothing is drawn until a request has
        // filled it.
        if (product == null) return
        marketTitle.text = (product?.title)
        // Puts an image tag in front of the title text, sized from dp values converted to pixels.
        marketTitle.addTag(
            TagConfig(TagType.IMAGE).apply {
                imageResource = R.mipmap.douyin
                endGradientBackgroundColor = (
                    AppUtils.dpToPx(this@TiktokProductDetailActivity, 14f)
                )
                startGradientBackgroundColor = (
                    AppUtils.dpToPx(this@TiktokProductDetailActivity, 14f)
                )
                height = AppUtils.dpToPx(this@TiktokProductDetailActivity, 5f)
            }
        )
        val bigDecimal = BigDecimal(product?.price!! / 100.0)
        val result =
            bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
        val floatPrice = result.toDouble()
        price.text = floatPrice.toString()
        storeName.text = product?.shopName
        // Compares strings, so only the exact values "0.00" and "0" hide the two saving labels.
        if (product?.estimateSave == "0.00" || product?.estimateSave == "0") {
            savePriceTv.visibility = View.GONE
            savePrice2Tv.visibility = View.GONE
        } else {
            savePriceTv.visibility = View.VISIBLE
            savePrice2Tv.visibility = View.VISIBLE
            savePriceTv.text = "为您立省" + product?.estimateSave + "元"
            savePrice2Tv.text = "省" + product?.estimateSave + "元"
        }
        // Live products show the explaining state and hide the store name and sales; isExplaining
        // equal to 1 picks the "explaining" icon and background.
        if (isLive == true) {
            isLlive.visibility = View.VISIBLE
            storeName.visibility = View.GONE
            if (product?.isExplaining == 1) {
                ImageLoader.loadWithPlaceholder(R.mipmap.live_ing, liveing)
                liveStateTv.text = "讲解中"
                isLlive.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_talk_ing_cor25)
            } else {
                liveing.setImageResource(R.mipmap.wait_talk)
                liveStateTv.text = "未讲解"
                isLlive.background =
                    ContextCompat.getDrawable(this, R.drawable.bg_no_talk_cor25)
            }
            salesVolumeTv.visibility = View.GONE

        } else {
            //估算收益和销售额
            isLlive.visibility = View.GONE
            salesVolumeTv.visibility = View.VISIBLE
            storeName.visibility = View.VISIBLE
            // Sales above 10000 are divided by 10000, rounded half-up to two places and suffixed
            // with "w". Exactly 10000 falls to the plain branch and shows "10000".
            val salesVolume = if (product?.sales!! > 10000) {
                val bigDecimal = BigDecimal(product?.sales!! / 10000)
                val saleWan = bigDecimal.setScale(
                    2, BigDecimal.ROUND_HALF_UP
                )
                val salesWan = saleWan.toDouble()
                "$salesWan" + "w"
            } else {
                product?.sales!!.toInt().toString()
            }
            salesVolumeTv.text = ("总销量：$salesVolume")
        }
        // The earnings label is always filled, while the share badge below is hidden for the same
        // two zero strings used for savings.
        estimateEarnTv.text = ("分享收益¥" + product?.estimateEarn)
        if (product?.estimateEarn != "0.00" && product?.estimateEarn != "0") {
            sharePriceTv.visibility = View.VISIBLE
            sharePriceTv.text = ("分享赚¥" + product?.estimateEarn + "元")
        } else {
            sharePriceTv.visibility = View.GONE
        }
        //商品图片List
        try {
            // When imgs is null or empty, the cover alone is used; otherwise imgs is parsed as a
            // JSON array of strings. A parse failure or a null cover lands in the catch, which
            // skips the pager and the rich text but still runs the share and stock code below.
            if (product?.imgs.isNullOrEmpty()) {
                imageUrls.add(product?.cover!!)
            } else {
                imageUrls.addAll(JSON.parseArray(product?.imgs, String::class.java))
            }
            LogUtils.logDebug("TAG-->>", "image=" + JSON.toJSON(imageUrls))

            val adapter = ImagePagerAdapter(this@TiktokProductDetailActivity, imageUrls)
            viewpager.adapter = adapter
            // The counter starts at page 1; onPageSelected keeps it current.
            num.text = "1/" + imageUrls.size
            RichText.initCacheDir(this)

            // post runs the rich-text rendering later on the main thread, after bindProductViews
            // has returned.
            tvMarketContent.post {
                // Renders the img tags from buildHtml. bind(this) ties the rendering to this
                // activity, which onDestroy releases through RichText.clear.
                RichText.from(buildHtml(imageUrls)).autoFix(true).autoPlay(true)
                    .scaleType(ImageHolder.ScaleType.fit_center)
                    .size(Int.MAX_VALUE, Int.MIN_VALUE)
                    .imageGetter(DefaultImageGetter())
                    .imageClick(object : OnImageClickListener {
                        override fun imageClicked(sources: List<String>, position: Int) {
                            val args = Bundle()
                            // The cast assumes the library passes an ArrayList, because
                            // putStringArrayList requires that type.
                            args.putStringArrayList("imageUrls", sources as ArrayList<String?>?)
                            args.putInt("position", position)
                            //跳转到看大图页面
                            val intent = Intent(
                                baseContext,
                                MultiPreviewActivity::class.java
                            )
                            intent.putExtras(args)
                            startActivity(intent)
                        }
                    })
                    .bind(this)
                    .into(tvMarketContent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // With an "openShare" extra, the share dialog opens on its own once the data arrives,
        // through request type 3.
        if (intent.hasExtra("openShare")) {
            requestCommand(3)
        }
        // inStock 0 marks the product as sold out. buyTv's text is changed only in that branch.
        if (product?.inStock == 0) {
            buyLayout.background =
                ContextCompat.getDrawable(this, R.drawable.bg_upgrade_cor25_b_f)
            buyTv.text = "商品已售罄"
            savePrice2Tv.setTextColor(ContextCompat.getColor(this, R.color.color_white))
        } else {
            buyLayout.background =
                ContextCompat.getDrawable(this, R.drawable.bg_upgrade_cor25_b)
            savePrice2Tv.setTextColor(ContextCompat.getColor(this, R.color.color_ffcbb2))
        }
    }

    //商品详情html图片标签拼接
    fun buildHtml(imageUrls: ArrayList<String>?): String {
        // Each URL becomes an unquoted img tag, so ["a.jpg","b.jpg"] gives "<img src=a.jpg /><img
        // src=b.jpg />". A null or empty list gives an empty string.
        val imageTag = StringBuffer()
        imageUrls?.let {
            for (url in it) {
                imageTag.append("<img src=$url />")
            }
        }
        return imageTag.toString()
    }

    override fun onLastClick(v: View) {
        // Only delegates to the base implementation.
        super.onLastClick(v)
    }

    /**
     * The buy branch checks product before login, while the share branch checks login first.
     */
    override fun onSingleClick(v: View) {
        if (v == back) {
            finish()
        } else if (v == buyLayout) {
            if (product == null) return
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
                return
            }
            AnalyticsTracker.trackEvent(this, "um_key_click_buy_tiktok_product")
            // The first tap fetches the command and then acts; later taps reuse the cached
            // toCommand.
            if (toCommand != null) {
                openDouyin()
            } else {
                requestCommand(1)
            }
        } else if (v == recommendLayout || v == share) {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
                return
            }
            if (product == null) return
            if (toCommand != null) {
                val dialog = ProductShareDialog2(
                    this,
                    if (isLive == true) 2 else 1, product!!, toCommand, source
                )
                dialog.show()
            } else {
                requestCommand(2)
            }
        } else if (v == openVip) {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
                return
            }
            startActivity(Intent(baseContext, MemberUpgradeActivity::class.java))
        } else if (v == closeIv) {
            tipLayout.visibility = View.GONE
        }
    }

    /**
     * type 1 buys, type 2 shares with the dialog kind chosen by isLive, and type 3 is the
     * automatic share and always passes kind 1. The regular path stops silently when detailUrl is
     * empty.
     */
    private fun requestCommand(type: Int) {
        if (isLive == true) {
            loadLiveCommand(type)
        } else {
            if (TextUtils.isEmpty(product?.detailUrl)) return
            // This local value shadows the field. It is product.source, or "0" when that is empty,
            // and the dialogs below receive it instead of the screen's source.
            val source = if (TextUtils.isEmpty(product?.source)) "0" else product?.source
            apiService().getUrlToCommand(
                product?.detailUrl,
                source
            ).subscribeCallback(this@TiktokProductDetailActivity, getLoadingDialog()) {
                // Stored even when null, so a later tap requests again; the branch below runs only
                // for a non-null result.
                toCommand = it.data
                toCommand?.let { _ ->
                    when (type) {
                        1 -> { //购买
                            openDouyin()
                        }

                        2 -> { //分享
                            val dialog = ProductShareDialog2(
                                this,
                                if (isLive == true) 2 else 1,
                                product!!,
                                toCommand,
                                source
                            )
                            dialog.show()
                        }

                        3 -> {
                            val dialog = ProductShareDialog2(
                                this,
                                1,
                                product!!,
                                toCommand,
                                source
                            )
                            dialog.show()
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs the loaded product for authorBuyinId, pairs it with the productId from the intent, and
     * passes the field source to the dialogs.
     */
    private fun loadLiveCommand(type: Int) {
        if (product == null) return
        apiService().getLiveToCommand(
            product?.authorBuyinId,
            productId
        ).subscribeCallback(this@TiktokProductDetailActivity, getLoadingDialog()) {
            // Same caching and dispatch by type as the regular path in requestCommand.
            toCommand = it.data
            toCommand?.let { _ ->
                when (type) {
                    1 -> { //购买
                        openDouyin()
                    }

                    2 -> {  //分享
                        val dialog = ProductShareDialog2(
                            this,
                            if (isLive == true) 2 else 1,
                            product!!,
                            toCommand,
                            source
                        )
                        dialog.show()
                    }

                    3 -> {
                        val dialog = ProductShareDialog2(
                            this,
                            1,
                            product!!,
                            toCommand,
                            source
                        )
                        dialog.show()
                    }
                }
            }
        }
    }

    private fun openDouyin() {
        // Without a cached command nothing happens. An empty deep link shows the "not live yet"
        // toast instead of launching anything.
        val command = toCommand ?: return
        val dyDeeplink = command.dyDeeplink
        if (dyDeeplink.isNullOrEmpty()) {
            ToastUtils.showToast("暂未开播")
            return
        }
        // The deep link is launched only when that package is installed; otherwise a toast reports
        // it missing.
        if (AppUtils.isAppInstalled(
                this@TiktokProductDetailActivity,
                "com.ss.android.ugc.aweme"
            )
        ) {
            val intent = Intent().apply {
                data = Uri.parse(toCommand?.dyDeeplink!!)
                // FLAG_ACTIVITY_NEW_TASK starts the target activity in its own task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
        } else {
            ToastUtils.showToast("未安装抖音APP")
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        // Pages are zero-based, so page 0 of 5 shows "1/5".
        num.text = (position + 1).toString() + "/" + imageUrls.size
    }

    override fun onDestroy() {
        // Releases the rich-text work bound to this activity before the base teardown.
        RichText.clear(this)
        super.onDestroy()
    }
}
