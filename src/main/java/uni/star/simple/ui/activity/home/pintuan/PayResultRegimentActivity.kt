/*
 * Shows a group-buy order's status page, reached after paying or when inviting friends. initView
 * reads the group id and the "isPay" flag from the intent, sets the title and wires the click
 * handlers. initData then requests the group record; when it arrives, it is stored in pintuanCheck
 * and bindPintuanInfo fills the page. bindPintuanInfo also starts a second request for the
 * leader's details (kept in regimentDetail) and a countdown to the group's end time. The invite
 * button shares a mini-program card, fetching and caching the member code in regCode on the first
 * tap.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.view.text.addTag
import com.view.text.tag.TagConfig
import com.view.text.tag.TagType

import org.jetbrains.anko.internals.AnkoInternals

import uni.star.simple.MainActivity
import uni.star.simple.R
import uni.star.simple.dialog.StrategyDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PintuanCheckBean
import uni.star.simple.net.bean.PintuanUserBean
import uni.star.simple.net.bean.RegimentDetailBean
import uni.star.simple.net.bean.ShareBean
import uni.star.simple.ui.adapter.ParticipateHeadAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.util.ShareHelper
import uni.star.simple.weight.CommonShapeButton

/***
 *
拼团活动支付成功页
 *
 */
class PayResultRegimentActivity : BaseActivity(), ViewClickListener {

    /**
     * Comes from the "isPay" extra and stays 0 when it is missing. A value of 0 titles the page
     * "invite friends", and any other value titles it "payment successful". A value of 1 also
     * hides the tip bubble and lets the "my group" link open the group list.
     */
    var payType: Int = 0
    /**
     * Stays null until loadPintuanInfo gets a response with non-null data. bindPintuanInfo, the
     * invite button and shareGroup all read it.
     */
    var pintuanCheck: PintuanCheckBean? = null
    /**
     * Holds only the latest timer: startCountDown cancels the previous one before replacing it,
     * and onDestroy cancels whichever is left.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The empty default is overwritten in initView by getStringExtra, which yields null when the
     * extra is absent.
     */
    var pintuanGroupId:String? = ""
    /**
     * Stays null until loadRegimentDetail succeeds. While it is null, the leader-card click does
     * nothing.
     */
    var regimentDetail:RegimentDetailBean? = null
    /**
     * One lazily created adapter, shared by the grid setup in initData and by every
     * bindPintuanInfo run.
     */
    private val headAdapter by lazy { ParticipateHeadAdapter() }

    override fun getLayoutId(): Int = R.layout.activity_pay_result_regiment

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.color_trans)
            .navigationBarColor(R.color.white)
    }

    /**
     * Sets up a five-column grid before the request, so the list has a layout manager before any
     * data arrives.
     */
    override fun initData() {
        // 初始化RecyclerView
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = GridLayoutManager(this@PayResultRegimentActivity, 5)
            adapter = headAdapter
        }
        // Sends pintuanGroupId, which only initView assigns, so initView has to have run first for
        // the right group to load.
        loadPintuanInfo()
    }

    override fun initView(savedInstanceState: Bundle?) {

        pintuanGroupId = intent.getStringExtra("pintuangroup_id")
        if (intent.hasExtra("isPay")) {
            payType = intent.getIntExtra("isPay", 0)
        }

        if(payType==0){
            findViewById<TextView>(R.id.titleTv).text = "邀请好友"
        }else {
            findViewById<TextView>(R.id.titleTv).text = "支付成功"
        }
        findViewById<TextView>(R.id.titleTv).setTextColor(ContextCompat.getColor(this,R.color.white))
        // The top bar starts fully transparent; updateTopBarAlpha fades it in as the page scrolls.
        findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(ContextCompat.getColor(this,R.color.color_trans))

        findViewById<ImageView>(R.id.ivBack).apply {
            setImageResource(R.mipmap.back_white)
            setOnSingleClickListener {
                finish()
            }
        }
        findViewById<TextView>(R.id.gonglueTv).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.backHomeTv).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.myPintuanTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener(this)
        findViewById<ConstraintLayout>(R.id.regimentLayout).setOnSingleClickListener(this)

        findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255,255,255,255))

        // Only the new vertical offset matters; the other scroll values are ignored.
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            updateTopBarAlpha(scrollY)
        }
    }

    /**
     * Splits the scroll offset into three ranges. At or above the top, the bar is transparent with
     * a white title and white back icon. Past maxHeight, the bar is opaque white with a black
     * title and black icon. In between, the bar's alpha and the title's alpha both scale with the
     * offset. For example, with maxHeight at 600 px and scrollY 150, alpha is (255 × 0.25).toInt()
     * = 63. The back icon is not touched in the middle range, so it keeps whichever image was last
     * set.
     */
    private fun updateTopBarAlpha(scrollY: Int) {
        val maxHeight = AppUtils.dpToPx(this.baseContext,200F)
        if (scrollY <= 0) {
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(0,255,255,255))
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255,255,255,255))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)
        } else if (scrollY in 1..maxHeight) {
            val view = findViewById<ConstraintLayout>(R.id.top)
            val alpha = (255 * (scrollY / maxHeight.toFloat())).toInt()
            view.setBackgroundColor(Color.argb(alpha,255,255,255))
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(alpha,0,0,0))
        }else {
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(Color.argb(255,255,255,255))
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255,0,0,0))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_black)
        }
    }

    /**
     * Shows the loading dialog during the call. A response whose data is null leaves the page
     * unfilled.
     */
    private fun loadPintuanInfo() {
        apiService().getPintuanApi(pintuanGroupId).subscribeCallback(
            this,
            getLoadingDialog(),
            onNext = { response ->
                response.data?.let {
                    pintuanCheck = it
                    bindPintuanInfo()
                }
            }
        )
    }

    /**
     * Is called with tz_member_id from the group record. The same member avatar and nickname fill
     * two places: the header pair and the leader card pair.
     */
    private fun loadRegimentDetail(regimentId:String) {
        apiService().getRegimentDetailApi(regimentId).subscribeCallback(
            this,
            getLoadingDialog(),
            onNext = { response ->
                response.data?.let {
                    regimentDetail = it
                    ImageLoader.loadCircle(regimentDetail?.member_avatar,findViewById<ImageView>(R.id.avatar2),null,R.mipmap.ic_default_atatar)
                    findViewById<TextView>(R.id.nickNameTv).text = regimentDetail?.member_nickname
                    ImageLoader.loadCircle(regimentDetail?.member_avatar,findViewById<ImageView>(R.id.regimentAvatar),null,R.mipmap.ic_default_atatar)
                    findViewById<TextView>(R.id.regimentNickName).text = regimentDetail?.member_nickname
                }
            }
        )
    }


    /**
     * Does nothing while pintuanCheck is null. It expects pintuan_image, tuan_user_info and
     * min_limit_number to be non-null, because the !! assertions throw otherwise. It can run
     * again, so every view it may have changed is set again on each pass.
     */
    private fun bindPintuanInfo() {
        pintuanCheck?.let {
            // Starts the leader request; its result fills the leader views on its own, independent
            // of the rest of this method.
            loadRegimentDetail(it.tz_member_id.toString())
            ImageLoader.loadWithPlaceholder(
                it.pintuan_image!!,
                findViewById<ImageView>(R.id.goodsImage),
                R.mipmap.ic_default_product
            )

            // The follow number is the current member count plus one; with 3 members it reads
            // "跟团号：4".
            findViewById<TextView>(R.id.rightTv).text = "跟团号：${it.tuan_user_info!!.size+1}"

            findViewById<TextView>(R.id.amountTv).text = it.pintuan_price

            // 加载商品图片
            ImageLoader.loadRounded(
                it.pintuan_image!!,
                findViewById<ImageView>(R.id.goosImage),
                5f,
                null,
                R.mipmap.ic_default_product
            )

            // 设置商品名称（带短视频标签）
            findViewById<TextView>(R.id.goodsName).apply {
                text = pintuanCheck?.pintuan_goods_name
                addTag(TagConfig(TagType.IMAGE).apply {
                    imageResource = R.mipmap.douyin
                    imageWidth = AppUtils.dpToPx(this@PayResultRegimentActivity,14F)
                    imageHeight = AppUtils.dpToPx(this@PayResultRegimentActivity,14F)
                    rightMargin = AppUtils.dpToPx(this@PayResultRegimentActivity,3F)
                })
            }

            // 设置价格
            findViewById<TextView>(R.id.price).text = "¥${pintuanCheck?.pintuan_price}"
            // 设置原价（带删除线）
            findViewById<TextView>(R.id.priceOld).apply {
                text = "原价¥${pintuanCheck?.goods_marketprice}"
                // Assigning flags replaces any existing paint flags with just strikethrough and
                // anti-aliasing.
                paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            }

            findViewById<TextView>(R.id.ctNumTv).text = "${pintuanCheck?.view_num}人查看 | ${pintuanCheck?.tuan_user_info!!.size}次跟团"

            // A non-empty remark shows the delivery row with its divider. An empty or null remark
            // hides all three views.
            if (!TextUtils.isEmpty(pintuanCheck?.pintuangroup_remark)) {
                findViewById<TextView>(R.id.deliveryAddressTv).text =
                    pintuanCheck?.pintuangroup_remark

                findViewById<View>(R.id.line).visibility = View.VISIBLE
                findViewById<TextView>(R.id.deliveryAddrTitleTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.deliveryAddressTv).visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.line).visibility = View.GONE
                findViewById<TextView>(R.id.deliveryAddrTitleTv).visibility = View.GONE
                findViewById<TextView>(R.id.deliveryAddressTv).visibility = View.GONE
            }

            findViewById<TextView>(R.id.limit_number).text =
                "最低成团人数：${pintuanCheck?.min_limit_number}人 | 最高成团人数：${pintuanCheck?.pintuangroup_limit_number}人"
            // A new layout manager is set on every bind. The span count below is applied to this
            // fresh one, which the `layoutManager` local below reads back.
            findViewById<RecyclerView>(R.id.recyclerview).apply {
                layoutManager = GridLayoutManager(this@PayResultRegimentActivity, 5)
                adapter = headAdapter
            }
            // The cast holds because a GridLayoutManager was assigned just above.
            val layoutManager = findViewById<RecyclerView>(R.id.recyclerview).layoutManager as GridLayoutManager
            // Chooses between "members still needed" and "members joined", depending on whether
            // the minimum group size has been reached.
            if (pintuanCheck?.min_limit_number!! > pintuanCheck?.tuan_user_info!!.size) {
                // Example: with a minimum of 5 and 2 joined, num is "3", and the text becomes
                // "还差3人成团，快去分享好友吧~".
                val num = (pintuanCheck?.min_limit_number!!-pintuanCheck?.tuan_user_info!!.size).toString()
                val head = "还差"
                val tail = "人成团，快去分享好友吧~"
                val text = "$head$num$tail"
                val spannableString = SpannableStringBuilder(text)
                // The span ends one character past the number, so it colours the number plus the
                // first character of the tail. In the example, it covers indices 2 to 4, which is
                // "3人".
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ff7333")),
                    head.length,
                    head.length + num.length + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.numRegimentTv).text = spannableString
                headAdapter.setList(pintuanCheck?.tuan_user_info)
                    // Pads the list with empty beans so the item count equals min_limit_number.
                    // With 2 joined and a minimum of 5, three placeholders are added, giving 5
                    // items.
                    for (index in 0 until (pintuanCheck?.min_limit_number!!-pintuanCheck?.tuan_user_info!!.size)) {
                        headAdapter.addData(PintuanUserBean("","",""))
                    }
            } else {
                val num = "${pintuanCheck?.tuan_user_info!!.size}"
                val head = "已参团"
                val tail = "人"
                val text = "$head$num$tail"
                val spannableString = SpannableStringBuilder(text)
                // Here the span stops one character before the end, so only the number is
                // coloured. In "已参团7人" it covers index 3, which is "7".
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ff7333")),
                    head.length,
                    text.length - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                findViewById<TextView>(R.id.numRegimentTv).text = spannableString
                headAdapter.setList(pintuanCheck?.tuan_user_info)
            }
            // Shrinks the column count to the item count below five. For example, 3 items give 3
            // columns, while 8 items give 5 columns over two rows.
            if (headAdapter.itemCount < 5) {
                layoutManager.spanCount = headAdapter.itemCount
            } else {
                layoutManager.spanCount = 5
            }

                try {
                    // Treats the end time as seconds since the epoch and subtracts the current
                    // time in seconds. An end time 1000 s away gives 1000, and a past end time
                    // gives a negative value. A failed conversion or a null end time is caught and
                    // printed, and no countdown starts.
                    val remainingSeconds = pintuanCheck?.pintuangroup_endtime!!.toLong() - (System.currentTimeMillis() / 1000)
                    startCountDown(remainingSeconds)
                } catch (e: Exception) {
                    e.printStackTrace()
                }




            // The tip bubble shows unless payType is 1. The "isCt" check comes after it and hides
            // the bubble regardless, so that extra takes priority.
            if (payType != 1) {
                findViewById<ImageView>(R.id.small_triangle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.ptTipTv).visibility = View.VISIBLE
            }
            if (intent.hasExtra("isCt")) {
                findViewById<ImageView>(R.id.small_triangle).visibility = View.GONE
                findViewById<TextView>(R.id.ptTipTv).visibility = View.GONE
            }
            // 操作按钮

            findViewById<CommonShapeButton>(R.id.submitBtn).apply {
                // Restores full opacity before the status switch, so a status that dims the button
                // does not leave it dimmed on a later bind.
                alpha = 1f
            }
            // The countdown row is hidden by default; only status 1 shows it.
            findViewById<LinearLayoutCompat>(R.id.timeOutLayout).visibility = View.GONE
            // Status 1 keeps the invite button active. Status 2 shows the success message and
            // status 3 the failure message, each with a disabled, half-transparent button. Any
            // other value keeps the defaults set above.
            when (it.pintuan_status) {
                1 -> {
                    findViewById<LinearLayoutCompat>(R.id.timeOutLayout).visibility = View.VISIBLE
                    findViewById<CommonShapeButton>(R.id.submitBtn).apply {
                        isEnabled = true
                        text = "邀请好友参团"
                    }
                    findViewById<TextView>(R.id.ptTipTv).text = "邀请好友参团，满团后您最高可获得${pintuanCheck?.jindou_num}星豆！"
                }

                2 -> {
                    findViewById<LinearLayoutCompat>(R.id.timeOutLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.numRegimentTv).apply {
                        text = "──  恭喜您，拼团成功  ──"
                        setTextColor(ContextCompat.getColor(this@PayResultRegimentActivity, R.color.color_ff7333))
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    findViewById<CommonShapeButton>(R.id.submitBtn).apply {
                        isEnabled = false
                        text = "拼团成功"
                        alpha = 0.5f
                    }
                    findViewById<TextView>(R.id.ptTipTv).text = "成团后并全部确认收货后，您最高可获得${pintuanCheck?.jindou_num}星豆！"
                }

                // Unlike status 2, this branch leaves the tip text unchanged.
                3 -> {
                    findViewById<LinearLayoutCompat>(R.id.timeOutLayout).visibility = View.GONE
                    findViewById<TextView>(R.id.numRegimentTv).apply {
                        text = "──  很遗憾，拼团失败!  ──"
                        setTextColor(ContextCompat.getColor(this@PayResultRegimentActivity, R.color.color_ff7333))
                        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                    findViewById<CommonShapeButton>(R.id.submitBtn).apply {
                        isEnabled = false
                        text = "拼团失败"
                        alpha = 0.5f
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Cancels any running timer first, so two timers never write to the same views. The callback's
     * value is treated as whole seconds left.
     */
    private fun startCountDown(needTime: Long?) {
        if (countDownTimer != null)
            countDownTimer!!.cancel()
        countDownTimer = DateUtils.startCountdown(needTime) { time ->
            if (time <= 0) {
                findViewById<TextView>(R.id.dayTv).visibility = View.GONE
                findViewById<TextView>(R.id.hourTv).text = "00"
                findViewById<TextView>(R.id.minuteTv).text = "00"
                findViewById<TextView>(R.id.secondTv).text = "00"

            } else {
                // Splits the seconds into days, hours, minutes and seconds. For example, 90061
                // gives 1 day, 1 hour, 1 minute and 1 second, shown as "1天", "01", "01", "01".
                val day = time / (24 * 3600)
                val hour = (time - day * 24 * 3600) / 3600
                val minute = (time - day * 24 * 3600 - hour * 3600) / 60
                val second = time - day * 24 * 3600 - hour * 3600 - minute * 60

                if (day > 0) {
                    findViewById<TextView>(R.id.dayTv).text = day.toString() + "天"
                    findViewById<TextView>(R.id.dayTv).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.dayTv).visibility = View.GONE
                }

                findViewById<TextView>(R.id.hourTv).text =
                    if (hour < 10) "0$hour" else "$hour"

                findViewById<TextView>(R.id.minuteTv).text =
                    if (minute < 10) "0$minute" else "$minute"

                findViewById<TextView>(R.id.secondTv).text =
                    if (second < 10) "0$second" else "$second"
            }

        }
    }



    /**
     * Matches the clicked view against each registered view by looking it up again by id.
     */
    override fun onSingleClick(view: View) {
        when (view) {
            findViewById<TextView>(R.id.gonglueTv) -> {
                StrategyDialog(this).show()
            }

            // New-task plus clear-task empties the back stack, so MainActivity becomes the only
            // screen left.
            findViewById<TextView>(R.id.backHomeTv) -> {
                val intent = AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf())
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
            }

            // Opens the group list when payType is 1 or the "isKt" extra is present. In every
            // case, this page then finishes.
            findViewById<TextView>(R.id.myPintuanTv) -> {
                if (payType == 1) {
                    AnkoInternals.internalStartActivity(this, MyGroupRegimentActivity::class.java, arrayOf())
                }
                if (intent.hasExtra("isKt")) {
                    AnkoInternals.internalStartActivity(this, MyGroupRegimentActivity::class.java, arrayOf())
                }
                finish()

            }

            findViewById<CommonShapeButton>(R.id.submitBtn) -> {
                // 邀请好友

                pintuanCheck?.let {
                    // The first tap has no member code yet, so it fetches one and shares
                    // afterwards; later taps reuse the cached code.
                    if (TextUtils.isEmpty(regCode)) {
                        loadMemberInfo()
                    } else {
                        shareGroup()
                    }
                }
            }

            findViewById<ConstraintLayout>(R.id.regimentLayout) -> {
                // Passes the leader's member_id under the "regimentId" key.
                val regiment = regimentDetail ?: return
                val regimentId = regiment.member_id
                AnkoInternals.internalStartActivity(this, RegimentDetailActivity::class.java, arrayOf("regimentId" to regimentId))
            }


        }
    }

    /**
     * The member code added to the share path. It stays empty until loadMemberInfo succeeds.
     */
    var regCode = ""
    /**
     * Runs without a loading dialog. If the response has no data, nothing is shared and regCode
     * stays empty.
     */
    private fun loadMemberInfo() {
        apiService().getMember().subscribeCallback(
            this,
            onNext = { response ->
                response.data?.let {
                    regCode = it.memberCode.toString()
                    shareGroup()
                }
            }
        )

    }

    /**
     * Builds the share title as an optional "【remark】" prefix, followed by the slogan or, when the
     * slogan is empty, the goods name. For example, remark "A", an empty slogan and goods name "B"
     * give "【A】B".
     */
    private fun shareGroup() {
        val path =
            "pages/group/joinGroup?pintuangroup_id=${pintuanCheck?.pintuangroup_id}&regcode=$regCode"
        var shareTitle = ""
        if (!TextUtils.isEmpty(pintuanCheck?.pintuangroup_remark)) {
            shareTitle = "【${pintuanCheck?.pintuangroup_remark}】"
        }

        shareTitle += if (TextUtils.isEmpty(pintuanCheck?.pintuan_slog)) {
            pintuanCheck?.pintuan_goods_name
        } else {
            pintuanCheck?.pintuan_slog
        }

        // The capture is posted to the hidden layout's queue, so it runs after pending layout work
        // and captures the view at its laid-out size.
        findViewById<ConstraintLayout>(R.id.invisibleLayout).post {
            // 1. 先截图
            val screenshot = AppUtils.captureView(findViewById<ConstraintLayout>(R.id.invisibleLayout))


            // 2. 创建分享内容并分享
            val shareBean = ShareBean(
                title = shareTitle,
                icon = pintuanCheck?.pintuan_image!!,
                url = path,
                bitmap = screenshot
            )
            // The completion callback is empty, so the share result is not acted on here.
            ShareHelper.instance.shareMiniProgram(
                this@PayResultRegimentActivity,
                shareBean
            ) {}
        }



    }

    /**
     * Cancels the timer so its ticks stop updating the views after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()

    }
}
