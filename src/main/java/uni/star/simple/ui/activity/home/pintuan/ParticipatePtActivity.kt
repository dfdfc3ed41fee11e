/*
 * Shows one group-buy and lets the user join or share it, keyed by the group id passed in the
 * intent. initView wires the clicks and the scroll-driven title bar, and initData loads the group.
 * bindPintuanData then fills the screen, fetches the organiser's profile, fills the member grid
 * and starts a countdown to the group's end time. Sharing needs a member code, which is fetched
 * once on first share and reused after that. A payment-success event on the bus closes the screen,
 * and the lifecycle callbacks pause, resume and release the video player, timer and rich text.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jeremyliao.liveeventbus.LiveEventBus
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType
import com.zzhoujay.richtext.RichText
import com.zzhoujay.richtext.callback.OnImageClickListener
import com.zzhoujay.richtext.ig.DefaultImageGetter
import org.jetbrains.anko.internals.AnkoInternals
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PintuanCheckBean
import uni.star.simple.net.bean.PintuanUserBean
import uni.star.simple.net.bean.RegimentDetailBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.ui.activity.home.other.MultiPreviewActivity
import uni.star.simple.ui.adapter.ParticipateHeadAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.util.ShareHelper
import uni.star.simple.weight.CommonShapeButton
import uni.star.simple.dialog.StrategyDialog
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videoplayer.player.VideoView

class ParticipatePtActivity : BaseActivity(), ViewClickListener, OnImageClickListener {

    override fun getLayoutId(): Int {
        return R.layout.activity_participate_pt
    }

    /**
     * Group data from the server. It is null until loadPintuanInfo succeeds, and the share and
     * submit clicks do nothing while it is null.
     */
    var pintuanInfo: PintuanCheckBean? = null
    var pintuanGroupId: String? = null
    /**
     * Only one countdown runs at a time: startCountDown cancels the previous timer before storing
     * a new one, and onDestroy cancels it.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Organiser profile from loadRegimentDetail. Tapping the organiser row uses its member_id, and
     * the tap does nothing while this is null.
     */
    var regimentDetail: RegimentDetailBean? = null
    /**
     * Member code used in the share path. While it is empty, the share button fetches it first
     * instead of sharing directly.
     */
    var regCode: String = ""

    private val headAdapter: ParticipateHeadAdapter by lazy {
        ParticipateHeadAdapter()
    }

    /**
     * Called by RichText when an image in the goods description is tapped. It opens the
     * multi-image preview with the whole URL list and the tapped index.
     */
    override fun imageClicked(imageUrls: List<String>, position: Int) {
        AnkoInternals.internalStartActivity(
            this,
            MultiPreviewActivity::class.java,
            arrayOf(
                "imageUrls" to imageUrls,
                "position" to position
            )
        )
    }

    /**
     * Starts with a transparent status bar so the header image shows behind the title bar until
     * updateTitleBar fades the bar in.
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {

        // The observer is tied to this activity's lifecycle. A payment finished on the confirm
        // screen closes this screen too.
        LiveEventBus.get<Any>("bus_key_pt_pay_success").observe(this) {
            finish()
        }
        // Reads pintuanGroupId, which initView sets from the intent.
        loadPintuanInfo()
    }

    override fun initView(savedInstanceState: Bundle?) {
        pintuanGroupId = intent.getStringExtra("pintuangroup_id")
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.gonglueTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.shareBtn).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.regimentLayout).setOnSingleClickListener(this)

        // Starts with a white title to match the transparent bar at scroll position zero.
        findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 255, 255, 255))

        findViewById<NestedScrollView>(R.id.nestedScrollView)
            .setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
                updateTitleBar(scrollY)
            }
    }

    override fun onBackPressed() {
        // When the player consumes the back press, for example to leave full screen, the activity
        // stays open.
        if (!findViewById<VideoView>(R.id.videoView).onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<VideoView>(R.id.videoView).release()
        countDownTimer?.cancel()
        // Frees the rich-text resources bound to this activity in bindPintuanData.
        RichText.clear(this)
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.videoView).pause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<VideoView>(R.id.videoView).resume()
    }

    override fun onSingleClick(v: View) {
        // Matches the clicked view against each registered view by looking it up again.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }

            findViewById<TextView>(R.id.gonglueTv) -> {
                StrategyDialog(this).show()
            }

            findViewById<CommonShapeButton>(R.id.shareBtn) -> {
                if (pintuanInfo == null) {
                    return
                }
                // The first share fetches the member code, and loadMemberCode calls shareGroup
                // once the code arrives. Later shares reuse the stored code.
                if (TextUtils.isEmpty(regCode)) {
                    loadMemberCode()
                } else {
                    shareGroup()
                }
            }

            findViewById<CommonShapeButton>(R.id.submitBtn) -> {
                // Passes the whole group bean to the order screen under "item".
                pintuanInfo?.let {
                    AnkoInternals.internalStartActivity(
                        this,
                        ConfirmRegimentOrderActivity::class.java,
                        arrayOf("item" to it)
                    )
                } ?: return
            }

            findViewById<ConstraintLayout>(R.id.regimentLayout) -> {
                regimentDetail?.let {
                    val regimentId = it.member_id
                    AnkoInternals.internalStartActivity(
                        this,
                        RegimentDetailActivity::class.java,
                        arrayOf("regimentId" to regimentId)
                    )
                } ?: return
            }
        }
    }

    /**
     * Builds the share path, the title and a snapshot of the hidden layout, then shares them as a
     * mini program card.
     */
    private fun shareGroup() {
        // For example, group id 7 with code AB gives
        // "pages/group/joinGroup?pintuangroup_id=7&regcode=AB".
        val path =
            "pages/group/joinGroup?pintuangroup_id=${pintuanInfo?.pintuangroup_id}&regcode=${regCode}"
        // The title is the remark in 【】 brackets if there is one, then the slogan, or the goods
        // name if the slogan is empty. For example, remark "A" with no slogan and goods name "B"
        // gives "【A】B".
        var title = ""
        if (!TextUtils.isEmpty(pintuanInfo?.pintuangroup_remark)) {
            title += "【${pintuanInfo?.pintuangroup_remark}】"
        }
        title += if (!TextUtils.isEmpty(pintuanInfo?.pintuan_slog)) {
            pintuanInfo?.pintuan_slog
        } else {
            pintuanInfo?.pintuan_goods_name
        }
        // The capture is posted to the hidden layout's queue so it runs after the current layout
        // pass, instead of snapshotting a view that has not been measured yet.
        findViewById<ConstraintLayout>(R.id.invisibleLayout).post {
            val view = findViewById<ConstraintLayout>(R.id.invisibleLayout)
            val bitmap = AppUtils.captureView(view)
            // pintuan_image is forced non-null, so a group without an image throws here.
            val shareBean = ShareBean(title, pintuanInfo?.pintuan_image!!, path, bitmap)
            ShareHelper.instance.shareMiniProgram(this, shareBean) {
            }
        }
    }

    /**
     * Fades the title bar in across the first 200dp of scrolling, changing the title from white to
     * black.
     */
    private fun updateTitleBar(scrollY: Int) {
        // The fade distance in pixels depends on screen density.
        val bannerHeight = AppUtils.dpToPx(baseContext, 200f)

        if (scrollY <= 0) {
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(
                Color.argb(
                    0,
                    255,
                    255,
                    255
                )
            )
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 255, 255, 255))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)

        } else if (scrollY in 1..bannerHeight) {
            val ratio = scrollY.toFloat() / bannerHeight.toFloat()
            val alpha: Int = (255 * ratio).toInt()
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(
                Color.argb(
                    alpha,
                    255,
                    255,
                    255
                )
            )
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(alpha, 0, 0, 0))

        } else {
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(
                Color.argb(
                    255,
                    255,
                    255,
                    255
                )
            )
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 0, 0, 0))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_black)
        }
    }

    /**
     * Fetches the organiser's profile and shows its avatar and nickname in two places on the page:
     * avatar2/nickNameTv and regimentAvatar/regimentNickName.
     */
    private fun loadRegimentDetail(regimentId: String?) {
        apiService().getRegimentDetailApi(regimentId)
            .subscribeCallback(this, getLoadingDialog()) {
                it.data?.let {
                    regimentDetail = it

                    ImageLoader.loadCircle(
                        regimentDetail?.member_avatar,
                        findViewById(R.id.avatar2),
                        null,
                        errorDefaultRes = R.mipmap.ic_default_atatar
                    )
                    findViewById<TextView>(R.id.nickNameTv).text = regimentDetail?.member_nickname


                    ImageLoader.loadCircle(
                        regimentDetail?.member_avatar,
                        findViewById(R.id.regimentAvatar),
                        null,
                        errorDefaultRes = R.mipmap.ic_default_atatar
                    )
                    findViewById<TextView>(R.id.regimentNickName).text =
                        regimentDetail?.member_nickname

                }
            }
    }

    /**
     * Fills every view from pintuanInfo. Several fields are forced non-null with !!, so a response
     * missing them throws partway through binding.
     */
    private fun bindPintuanData() {
        pintuanInfo?.let {

            // The organiser is loaded separately, so its views fill in after this method returns.
            loadRegimentDetail(pintuanInfo?.tz_member_id.toString())

            ImageLoader.loadWithPlaceholder(
                pintuanInfo?.pintuan_image!!,
                findViewById(R.id.goodsImage),
                errorDefaultRes = R.mipmap.ic_default_product
            )
            // Shows the number the next joiner would get, which is the current joiner count plus
            // one. With 4 joiners it shows 5.
            findViewById<TextView>(R.id.rightTv).text =
                "跟团号：${pintuanInfo?.tuan_user_info!!.size + 1}"
            findViewById<TextView>(R.id.amountTv).text = pintuanInfo?.pintuan_price

            ImageLoader.loadRounded(
                pintuanInfo?.pintuan_image!!,
                findViewById(R.id.goosImg),
                5f,
                null,
                errorDefaultRes = R.mipmap.ic_default_product
            )
            findViewById<TextView>(R.id.goodsName).text = pintuanInfo?.pintuan_goods_name

            // Puts a 14dp image tag with a 3dp right margin in front of the goods name.
            findViewById<TextView>(R.id.goodsName).addTag(
                TagConfig(TagType.IMAGE).apply {
                    imageResource = R.mipmap.douyin
                    imageWidth = AppUtils.dpToPx(this@ParticipatePtActivity, 14f)
                    imageHeight = AppUtils.dpToPx(this@ParticipatePtActivity, 14f)
                    rightMargin = AppUtils.dpToPx(this@ParticipatePtActivity, 3f)
                }
            )

            findViewById<TextView>(R.id.price).text = "¥${pintuanInfo?.pintuan_price}"

            findViewById<TextView>(R.id.priceOld).text = "原价¥${pintuanInfo?.goods_marketprice}"
            // Replacing the paint flags strikes through the original price and keeps anti-aliasing
            // on.
            findViewById<TextView>(R.id.priceOld).paint.flags =
                Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG

            // The video player is shown only when the group has a video URL.
            if (TextUtils.isEmpty(pintuanInfo?.goodsvideo_name)) {
                findViewById<VideoView>(R.id.videoView).isVisible = false
            } else {
                findViewById<VideoView>(R.id.videoView).isVisible = true
                setupVideo(pintuanInfo?.goodsvideo_name.toString())
            }

            // Posted so the description text view is laid out before the HTML is rendered into it.
            // bind(this) ties the rendering to this activity, and RichText.clear releases it in
            // onDestroy.
            findViewById<TextView>(R.id.tvMarketContent).post {
                RichText.from(pintuanInfo?.goods_body)
                    .autoPlay(true)
                    .scaleType(com.zzhoujay.richtext.ImageHolder.ScaleType.fit_center)
                    .size(Int.MAX_VALUE, Int.MIN_VALUE)
                    .imageGetter(DefaultImageGetter())
                    .imageClick(this)
                    .bind(this)
                    .into(findViewById<TextView>(R.id.tvMarketContent))
            }

            findViewById<TextView>(R.id.ctNumTv).text =
                "${pintuanInfo?.view_num}人查看 | ${pintuanInfo?.tuan_user_info!!.size}次跟团"
            findViewById<TextView>(R.id.deliveryAddressTv).text = pintuanInfo?.pintuangroup_remark

            val layoutManager = GridLayoutManager(this, 5)
            findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
            findViewById<RecyclerView>(R.id.recyclerview).adapter = headAdapter

            // While fewer people have joined than min_limit_number, the grid shows the joiners
            // followed by blank slots for the missing places, and the header asks for more people.
            if (pintuanInfo?.min_limit_number!! > pintuanInfo?.tuan_user_info!!.size) {
                val diff =
                    (pintuanInfo?.min_limit_number!! - (pintuanInfo?.tuan_user_info!!.size)).toString()
                // The colour span skips the two-character prefix and covers the digits plus the
                // following 人. With diff "3", it colours "3人".
                val text = "还差${diff}人成团，快去分享好友吧~"
                val spannable = SpannableStringBuilder(text)

                val colorSpan = ForegroundColorSpan(Color.parseColor("#ff7333"))
                val start = 2
                val end = start + diff.length + 1
                spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.numRegimentTv).text = spannable

                headAdapter.setList(pintuanInfo?.tuan_user_info)
                var missingCount = pintuanInfo?.min_limit_number!! - pintuanInfo?.tuan_user_info!!.size

                // 用空位补齐还差的人数
                for (i in 0 until missingCount) {
                    headAdapter.addData(PintuanUserBean("", "", ""))
                }
            } else {
                // 如：已参团1人
                val text = "已参团" + pintuanInfo?.tuan_user_info!!.size + "人"
                val spannable = SpannableStringBuilder(text)

                val colorSpan = ForegroundColorSpan(Color.parseColor("#ff7333"))
                val start = 3
                // The end is text.length minus one, so the span covers only the count between 已参团
                // and 人. For "已参团12人", the length is 6 and the span 3..5 colours "12".
                val end = start + text.length - 4
                spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                findViewById<TextView>(R.id.numRegimentTv).text = spannable

                headAdapter.setList(pintuanInfo?.tuan_user_info)
            }


            // Narrows the grid to the item count when there are fewer than five heads, and caps it
            // at five columns otherwise.
            if (headAdapter.itemCount < 5) {
                layoutManager.setSpanCount(headAdapter.itemCount)
            } else {
                layoutManager.setSpanCount(5)
            }
            // 启动倒计时

            try {
                // pintuangroup_endtime is read as epoch seconds, and the current time is converted
                // from milliseconds to match. A non-numeric value throws and is caught here, so no
                // countdown starts.
                startCountDown(pintuanInfo?.pintuangroup_endtime!!.toLong() - System.currentTimeMillis() / 1000)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The thumbnail is loaded by Glide from the same URL as the video, with a black placeholder
     * until a frame arrives.
     */
    private fun setupVideo(url: String) {
        findViewById<VideoView>(R.id.videoView).setUrl(url)
        val controller = StandardVideoController(this)
        controller.addDefaultControlComponent("", false)
        val thumb = controller.findViewById<ImageView>(R.id.thumb)
        Glide.with(this).load(url).placeholder(R.color.black).into(thumb)
        findViewById<VideoView>(R.id.videoView).setVideoController(controller)
    }

    /**
     * Shows the time left as an optional day count plus zero-padded hours, minutes and seconds.
     */
    private fun startCountDown(needTime: Long?) {
        countDownTimer?.cancel()
        countDownTimer = DateUtils.startCountdown(needTime) { remainingTime ->
            if (remainingTime <= 0) {
                findViewById<TextView>(R.id.dayTv).visibility = View.GONE
                findViewById<TextView>(R.id.hourTv).text = "00"
                findViewById<TextView>(R.id.minuteTv).text = "00"
                findViewById<TextView>(R.id.secondTv).text = "00"
            } else {
                val dayUnit = 60 * 60 * 24L  // 天
                val hourUnit = 3600L         // 小时
                val minutesUnit = 60L        // 分钟

                // Seconds are split by peeling off whole units from largest to smallest. For
                // example, 90061 gives 1 day, then 3661 seconds, which is 1 hour, then 61 seconds,
                // which is 1 minute and 1 second.
                val dayCount = (remainingTime / dayUnit)  // 计算天数
                var remainingSeconds = remainingTime - (dayCount * dayUnit) // 剩余的秒数

                val houCount = (remainingSeconds / hourUnit)  // 计算小时数
                remainingSeconds -= (houCount * hourUnit) // 剩余的秒数

                val minuteCount = (remainingSeconds / minutesUnit)  // 计算分钟数
                remainingSeconds -= (minuteCount * minutesUnit) // 剩余的秒数

                // The day label is shown only when at least one full day remains.
                if (dayCount > 0) {
                    findViewById<TextView>(R.id.dayTv).text = "${dayCount}天"
                    findViewById<TextView>(R.id.dayTv).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.dayTv).visibility = View.GONE
                }

                // Values below 10 get a leading zero, so 5 shows as "05".
                findViewById<TextView>(R.id.hourTv).text =
                    if (houCount < 10) "0$houCount" else "$houCount"
                findViewById<TextView>(R.id.minuteTv).text =
                    if (minuteCount < 10) "0$minuteCount" else "$minuteCount"
                findViewById<TextView>(R.id.secondTv).text =
                    if (remainingSeconds < 10) "0$remainingSeconds" else "$remainingSeconds"
            }
        }
    }

    /**
     * Any earlier binding is simply overwritten, because bindPintuanData runs again on each
     * successful load. A response with null data leaves the screen as it was.
     */
    private fun loadPintuanInfo() {
        apiService().getPintuanApi(pintuanGroupId)
            .subscribeCallback(this, getLoadingDialog()) {
                it.data?.let {
                    pintuanInfo = it
                    bindPintuanData()
                }
            }
    }

    /**
     * Runs without the loading dialog. It stores the member code as a string and then continues
     * the share that triggered it.
     */
    private fun loadMemberCode() {
        apiService().getMember()
            .subscribeCallback(this) {
                it.data?.let {
                    regCode = it.memberCode.toString()
                    shareGroup()
                }
            }
    }
}
