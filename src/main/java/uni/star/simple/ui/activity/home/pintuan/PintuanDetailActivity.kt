/*
 * Shows one product's detail page, loaded by the id passed in the intent. The detail request fills
 * `product`, and `bindProductData` then builds the media pager, prices, stock, rich-text body and
 * end-time countdown from it. Each resume reloads the rolling list of heads and the regiment
 * status, which is cached in `applyBean` and decides whether buying opens `OpenRegimentActivity`
 * or a tip dialog. A video can play in an overlay that hides the top bar. Timers, polling, the
 * player and RichText bindings are all released in `onDestroy`.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.internals.AnkoInternals
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_pintuan_detail.*
import uni.star.simple.R
import uni.star.simple.dialog.PintuanDialog
import uni.star.simple.dialog.PintuanShareDialog
import uni.star.simple.dialog.StrategyDialog
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.ApplyRegimentBean
import uni.star.simple.net.bean.PintuanHeadBean
import uni.star.simple.net.bean.PintuanProductBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.AutoRollAdapter
import uni.star.simple.ui.adapter.ImagePagerAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.util.LoginManager
import xyz.doikki.videocontroller.StandardVideoController

class PintuanDetailActivity : BaseActivity(), ViewClickListener, OnImageClickListener, ViewPager.OnPageChangeListener,
    ImagePagerAdapter.OnUrlClickListener, AutoRollAdapter.OnRollItemClickListener {
    /**
     * Stays null until `loadProductDetail` returns data; share and buy clicks do nothing while it
     * is null.
     */
    var product: PintuanProductBean? = null
    private var countDownTimer: CountDownTimer? = null
    private var adapter: AutoRollAdapter? = null
    /**
     * Null until a status request returns data, and it keeps its last value after that; its
     * `audit_status` decides whether buying may proceed.
     */
    var applyBean: ApplyRegimentBean? = null

    /**
     * Read from the "pintuanId" intent extra in `initView`, so it may be null if the extra is
     * absent, and it is sent as-is to both product requests.
     */
    var pintuanId: String? = ""
    /**
     * One list object that is cleared and refilled on each list load, then handed to both the
     * rolling adapter and `PintuanDialog`.
     */
    var headList: ArrayList<PintuanHeadBean>? = ArrayList()
    /**
     * Pager source; when the product has a video name it is put at index 0, ahead of the goods
     * images.
     */
    val imageUrls = ArrayList<String>()

    override fun onDestroy() {
        super.onDestroy()
        // Teardown undoes each start made elsewhere: the player, the countdown, list polling with
        // its adapter timers, and the RichText instances bound to this activity.
        videoView.release()
        countDownTimer?.cancel()

        recyclerview?.stopPolling()
        adapter?.cancelAllTimers()
        RichText.clear(this)
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        videoView.resume()
        // Both loads use type 1, so returning to the page refreshes the rolling list in place and
        // reloads the status without going on to open a screen; a null status still shows the
        // not-leader dialog.
        loadPintuanList(1)
        loadRegimentStatus(1)
    }

    override fun onSingleClick(v: View) {
        if (v === back) {
            finish()
        } else if (v === gonglueTv) {
            val dialog = StrategyDialog(this)
            dialog.show()
        } else if (v === share || v === shareTv) {//分享
            // Sharing and buying need a login; without one the user is sent to `LoginActivity` and
            // the click ends there.
            if (!LoginManager.isLoggedIn()) {
                AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
                return
            }
            if (product == null) return
            val dialog = PintuanShareDialog(this, product!!)
            dialog.show()
        } else if (v === buyTv) {
            if (!LoginManager.isLoggedIn()) {
                AnkoInternals.internalStartActivity(this, LoginActivity::class.java, emptyArray())
                return
            }
            if (product == null) return

            // With a cached status the check runs at once; otherwise it is fetched with type 2,
            // whose callback runs the same check after loading.
            if (applyBean != null) {
                checkRegimentAndOpen()
            } else {
                loadRegimentStatus(2)
            }
        } else if (v === morePt) {
            // If heads are already loaded the dialog opens at once; otherwise a type 2 load
            // fetches them and opens the dialog when they arrive.
            if (headList!!.isNotEmpty())
                PintuanDialog(this, headList).show()
            else
                loadPintuanList(2)
        } else if (v === videoClodeIv) {
            // Reverses `playVideo`: the top bar returns, the overlay hides and playback is paused
            // rather than released.
            top.isVisible = true
            videoLayout.isVisible = false
            videoView.pause()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        pintuanId = intent.getStringExtra("pintuanId")

        back.setOnSingleClickListener(this)
        share.setOnSingleClickListener(this)
        shareTv.setOnSingleClickListener(this)
        buyTv.setOnSingleClickListener(this)
        gonglueTv.setOnSingleClickListener(this)

        morePt.setOnSingleClickListener(this)
        viewpager.addOnPageChangeListener(this)
        videoClodeIv.setOnSingleClickListener(this)
    }

    override fun initData() {
        // The title starts fully transparent and only fades in through `updateTitleBarAlpha` as
        // the page scrolls.
        titleTv.setTextColor(Color.argb(0, 255, 255, 255))
        //监听滑动
        nestedScrollView.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            updateTitleBarAlpha(scrollY)
        }
        loadProductDetail()
    }

    private fun bindProductData() {
        if (product == null) return

        imageUrls.clear()
        if (!TextUtils.isEmpty(product?.goodsvideo_name)) {
            imageUrls.add(product?.goodsvideo_name!!)
        }

        // Goods images come after the optional video, so pager positions are offset by one when a
        // video exists.
        imageUrls.addAll(product?.goods_images!!)

        val adapter = ImagePagerAdapter(this, imageUrls)
        adapter.setOnClickListener(this)
        viewpager.adapter = adapter

        // The pager opens on its first page, so the counter starts at 1; `onPageSelected` keeps it
        // 1-based after that.
        num.text = "1/${imageUrls.size}"

        //价格
        priceTv.text = product?.pintuan_price
        priceOldTv.text = "价值¥${product?.goods_marketprice}"

        // Counts above 10000 are shown divided by 10000, passed through BigDecimal set to two
        // decimal places with half-up rounding; smaller counts are shown unchanged.
        if (product?.goods_storage!! > 10000) {
            val stockWan = product?.goods_storage!! / 10000
            val stockWanDecimal = BigDecimal(stockWan)
            val roundedStockWan = stockWanDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
            goods_storage.text = "库存${roundedStockWan}件"
        } else {
            goods_storage.text = "库存${product?.goods_storage}件"
        }

        goodsNameTv.text = product?.pintuan_goods_name

        val config = TagConfig(TagType.IMAGE).apply {
            imageResource = R.mipmap.douyin
            imageWidth = AppUtils.dpToPx(this@PintuanDetailActivity, 14f)
            imageHeight = AppUtils.dpToPx(this@PintuanDetailActivity, 14f)
            rightMargin = AppUtils.dpToPx(this@PintuanDetailActivity, 3f)
        }
        goodsNameTv.addTag(config)

        priceOldTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

        // The cache directory is set before any `RichText.from` call, and the render is queued
        // with `post` on the text view instead of running inline.
        RichText.initCacheDir(this)
        tvMarketContent.post {
            RichText.from(product?.goods_body)
                    .autoPlay(true)
                    .scaleType(com.zzhoujay.richtext.ImageHolder.ScaleType.fit_center)
                    .size(Integer.MAX_VALUE, Integer.MIN_VALUE)
                    .imageGetter(DefaultImageGetter())
                    .imageClick(this@PintuanDetailActivity)
                    .bind(this@PintuanDetailActivity)
                    .into(tvMarketContent)
        }

        // The end time is compared with the current time in seconds; if it is missing or cannot be
        // converted, the exception is caught, any running timer is cancelled and no countdown
        // starts.
        try {
            val currentTimeMillis = System.currentTimeMillis() / 1000
            startCountDown(product?.pintuan_end_time!!.toLong() - currentTimeMillis)
        } catch (e: Exception) {
            countDownTimer?.cancel()
            e.printStackTrace()
        }
    }

    /**
     * 点击图片
     */
    override fun imageClicked(imageUrls: List<String>, position: Int) {
        AnkoInternals.internalStartActivity(this, MultiPreviewActivity::class.java, arrayOf(
                "imageUrls" to imageUrls,
                "position" to position))
    }

    /**
     * Type 1 opens the regiment detail by head id and type 2 the participate screen by group id;
     * any other type is ignored.
     */
    override fun onItemClick(type: Int, it: PintuanHeadBean?) {
        if (type == 1) {
            AnkoInternals.internalStartActivity(this, RegimentDetailActivity::class.java, arrayOf("regimentId" to it?.pintuangroup_headid))
        } else if (type == 2) {
            AnkoInternals.internalStartActivity(this, ParticipatePtActivity::class.java, arrayOf("pintuangroup_id" to it?.pintuangroup_id))
        }
    }

    /**
     * 根据滚动距离改变标题栏透明度
     */
    private fun updateTitleBarAlpha(scrollY: Int) {
        //默认渐变距离为 200dp
        val threshold = AppUtils.dpToPx(baseContext, 200F)

        // Below zero scroll the bar and title are fully transparent with the first icon set, past
        // the threshold they are opaque with the second set, and in between only the alpha changes
        // while the icons keep whatever was last set.
        when {
            scrollY <= 0 -> {
                top.setBackgroundColor(Color.argb(0, 255, 255, 255))
                titleTv.setTextColor(Color.argb(0, 255, 255, 255))

                back.setImageResource(R.mipmap.ic_back_false)
                share.setImageResource(R.mipmap.ic_share_false)
            }

            // For example, with a threshold of 600 px and scrollY 150, alpha is 255 × 0.25 =
            // 63.75, truncated to 63.
            scrollY in 1..threshold -> {
                // 根据滚动距离计算透明度（0-255）
                val alpha = (255 * (scrollY.toFloat() / threshold)).toInt()
                //改变渐变
                top.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                // The title colour switches from transparent white to black, which fades in as
                // alpha grows.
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

    private fun startCountDown(needTime: Long?) {
        // Any earlier timer is cancelled first, so binding again does not leave two countdowns
        // writing to the same views.
        countDownTimer?.cancel()

        countDownTimer = DateUtils.startCountdown(needTime) { time ->
            if (time <= 0) {
                dayTv.visibility = View.GONE
                hourTv.text = "00"
                minutesTv.text = "00"
                secondsTv.text = "00"
            } else {
                // 计算天、小时、分钟和秒
                val days = time / (24 * 3600)
                // The split treats `time` as seconds: 90061 gives 1 day, leaving 3661, then 1
                // hour, leaving 61, then 1 minute and 1 second, shown as "1天" 01:01:01.
                var remainingSeconds = time % (24 * 3600)

                val hours = remainingSeconds / 3600
                remainingSeconds %= 3600

                val minutes = remainingSeconds / 60
                val seconds = remainingSeconds % 60

                // 更新显示
                if (days > 0) {
                    dayTv.text = "${days}天"
                    dayTv.visibility = View.VISIBLE
                } else {
                    dayTv.visibility = View.GONE
                }
                // Hours, minutes and seconds are padded to two digits, and the day label shows
                // only when at least one full day remains.
                hourTv.text = if (hours < 10) "0$hours" else "$hours"
                minutesTv.text = if (minutes < 10) "0$minutes" else "$minutes"
                secondsTv.text = if (seconds < 10) "0$seconds" else "$seconds"
            }
        }
    }

    private fun loadRegimentStatus(type: Int) {
        apiService().getRegimentStatusApi().subscribeCallback(this, getLoadingDialog()) {
            if (it.data != null) {
                applyBean = it.data
                // Only type 2, the buy click, continues on to the leader check; type 1 only
                // refreshes the cached status.
                if (type == 2) {//立即拼团
                    checkRegimentAndOpen()
                }
            } else {//没申请-显示弹窗
                showNotLeaderDialog()
            }
        }
    }

    private fun checkRegimentAndOpen() {
        //是否是团长
        if (applyBean?.audit_status == null || applyBean!!.audit_status != 1) {
            showNotLeaderDialog()
        } else {
            AnkoInternals.internalStartActivity(this, OpenRegimentActivity::class.java, arrayOf("item" to product))
        }
    }

    private fun showNotLeaderDialog() {
        TipDialog(this, "温馨提示", "您还不是团长，请先申请成为团长才可发起拼团！",
                "我要申请", "我要参团",
                {
                    // The first button opens the apply screen when no status exists, otherwise the
                    // result screen with that status; the second button only closes the dialog.
                    if (applyBean == null) {
                        AnkoInternals.internalStartActivity(this, ApplyRegimentActivity::class.java, emptyArray())
                    } else {
                        AnkoInternals.internalStartActivity(this, ApplyRegimentResultActivity::class.java, arrayOf("item" to applyBean))
                    }
                }, {})
                .show()
    }

    private fun loadPintuanList(type: Int) {
        apiService().getPintuanByProductApi(pintuanId)
                .subscribeCallback(this) {
                    // A null or empty list hides the section, and the "more" entry is shown only
                    // when there are more than two heads.
                    if (it.list != null) {
                        if (it.list!!.size == 0) {
                            ptListLayout.isVisible = false
                        } else {
                            ptListLayout.isVisible = true
                        }

                        if (it.list!!.size > 2) {
                            morePt.isVisible = true
                        } else {
                            morePt.isVisible = false
                        }

                        headList!!.clear()
                        headList!!.addAll(it.list!!)

                        if (type == 1) {
                            // Type 1 cancels the old adapter's timers before replacing it, then
                            // sets up a new adapter and restarts polling; type 2 only opens the
                            // dialog over the refreshed list.
                            adapter?.cancelAllTimers()
                            adapter = AutoRollAdapter(this, headList!!)

                            recyclerview.layoutManager = LinearLayoutManager(this)
                            recyclerview.adapter = adapter
                            adapter!!.setOnRollItemClickListener(this@PintuanDetailActivity)
                            recyclerview.startPolling()
                        } else {
                            PintuanDialog(this, headList).show()
                        }
                    } else {
                        ptListLayout.isVisible = false
                    }
                }
    }

    private fun loadProductDetail() {
        apiService().getPintuanDetailApi(pintuanId).subscribeCallback(
                this,
                getLoadingDialog()
        ) {
            // A response without data leaves `product` null, so no fields are bound and share and
            // buy stay inert.
            if (it.data != null) {
                product = it.data
                bindProductData()
            }
        }
    }

    private fun playVideo(url: String) {
        videoLayout.isVisible = true
        // The top bar is hidden while the overlay is shown, and the close button brings it back.
        top.isVisible = false
        videoView.setUrl(url)
        val controller = StandardVideoController(this).apply {
            // Each call builds a new controller, set up with an empty title.
            this.addDefaultControlComponent("", false)
        }
        videoView.setVideoController(controller)
        videoView.start()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pintuan_detail
    }

    override fun onResult(url: String) {
        // URLs that `ImagePagerAdapter` passes back through this callback are played in the
        // overlay.
        playVideo(url)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        num.text = "${position + 1}/${imageUrls.size}"
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onBackPressed() {
        // The player gets the back press first, and the activity only handles it when the player
        // returns false.
        if (!videoView.onBackPressed()) {
            super.onBackPressed()
        }
    }
}
