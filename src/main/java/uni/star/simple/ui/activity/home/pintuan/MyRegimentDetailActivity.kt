/*
 * Shows one group order looked up by the "pintuanorder_id" intent extra, with status-specific
 * views, a deadline countdown and the linked order's shipping, goods and payment details. initView
 * reads the id, wires the click handlers and fades the title bar in as the page scrolls, and
 * initData hides every conditional view before starting the load. loadPintuanDetail stores the
 * result in order, resets and binds views for its pintuan_status, then chains loadOrderDetail,
 * which fetches orderDetail by order_sn and fills the remaining fields. Click handlers read these
 * two fields, so they do nothing until the matching request has succeeded.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.jallelin.common.util.ToastUtils

import org.jetbrains.anko.startActivity

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PtOrderBean
import uni.star.simple.net.bean.PtOrderDetailBean
import uni.star.simple.ui.activity.mine.order.OrderDetailActivity
import uni.star.simple.ui.activity.mine.order.refund.RefundDetailActivity
import uni.star.simple.ui.adapter.ParticipateHeadAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.dialog.PtInvitationDialog
import uni.star.simple.weight.CommonShapeButton
import uni.star.simple.weight.PileLayout

class MyRegimentDetailActivity: BaseActivity(), ViewClickListener {
    /**
     * Cancels any running timer first, so only one countdown ever writes to the time views. The
     * callback value is split into days, hours, minutes and seconds, counting in seconds because
     * callers pass a seconds difference. Example: 90061 gives day 1 (86400), hour
     * (90061-86400)/3600 = 1, minute (90061-86400-3600)/60 = 1, second 1, shown as a day label
     * plus "01", "01", "01".
     */
    private fun startCountDown(needTime:Long?){
        this.countDownTimer?.cancel()
        this.countDownTimer = DateUtils.startCountdown(needTime) {
            // A zero or negative value freezes the display at 00:00:00 with the day view hidden.
            if (it <= 0) {
                findViewById<TextView>(R.id.dayTv)!!.visibility = View.GONE
                findViewById<TextView>(R.id.hourTv)!!.text = "00"
                findViewById<TextView>(R.id.minuteTv)!!.text = "00"
                findViewById<TextView>(R.id.secondTv)!!.text = "00"
            } else {
                val day1 = 24 * 60 * 60
                val hour1 = 60 * 60
                val minute1 = 60
                val day = it / day1
                val hour = (it - (day * day1)) / hour1
                val minute = (it - (day * day1) - (hour * hour1)) / minute1
                val second = it - (day * day1) - (hour * hour1) - (minute * minute1)
                // The day view appears only while at least one full day remains, so under 86400
                // seconds only the hour, minute and second fields show.
                if (day>0){
                    findViewById<TextView>(R.id.dayTv)!!.text = "${day}天"
                    findViewById<TextView>(R.id.dayTv)!!.visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.dayTv)!!.visibility = View.GONE
                }

                // Pads to two digits, for example 7 becomes "07" while 12 stays "12".
                findViewById<TextView>(R.id.hourTv)!!.text = if (hour < 10) "0${hour}" else "$hour"
                findViewById<TextView>(R.id.minuteTv)!!.text =
                    if (minute < 10) "0${minute}" else "$minute"
                findViewById<TextView>(R.id.secondTv)!!.text =
                    if (second < 10) "0${second}" else "$second"
            }
        }
    }

    /**
     * Hides every view whose visibility depends on status or order detail. bindPintuanStatus only
     * switches views on, so without this a view from an earlier status would stay visible after a
     * reload, such as the pay button after a cancel.
     */
    private fun resetViews(){
        findViewById<TextView>(R.id.numTv)!!.visibility=View.GONE
        findViewById<PileLayout>(R.id.pileLayout)!!.visibility=View.GONE
        findViewById<ImageView>(R.id.more)!!.visibility=View.GONE
        findViewById<TextView>(R.id.tipTv)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.timeOutLayout)!!.visibility=View.GONE
        findViewById<RecyclerView>(R.id.recyclerview)!!.visibility=View.GONE
        findViewById<TextView>(R.id.checkMoreTv)!!.visibility=View.GONE
        findViewById<TextView>(R.id.timeOutTip1)!!.visibility=View.GONE
        findViewById<TextView>(R.id.timeOutTip2)!!.visibility=View.GONE
        findViewById<CommonShapeButton>(R.id.checkOrderTv)!!.visibility=View.GONE
        findViewById<CommonShapeButton>(R.id.cancelOrderTv)!!.visibility=View.GONE
        findViewById<CommonShapeButton>(R.id.payTv)!!.visibility=View.GONE
        findViewById<CommonShapeButton>(R.id.receiveTv)!!.visibility=View.GONE
        findViewById<CommonShapeButton>(R.id.invalidTv)!!.visibility=View.GONE
        findViewById<CommonShapeButton>(R.id.refundLogTv)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout1)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout2)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout3)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout4)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout5)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout6)!!.visibility=View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout7)!!.visibility=View.GONE
    }

    /**
     * Filled from the intent in initView and passed unchanged to getPtDetailApi; it is null when
     * the extra is absent.
     */
    var pintuanOrderId: String? = ""
    /**
     * The single live countdown; replaced in startCountDown and cancelled on each reload and in
     * onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set only by a successful loadPintuanDetail; until then the click handlers that need it
     * return early.
     */
    var order: PtOrderBean? =  null
    /**
     * Set by loadOrderDetail, which runs only after order has loaded, so orderDetail is never
     * present without order.
     */
    var orderDetail: PtOrderDetailBean? =  null

    /**
     * Created on first use in initData; it receives members only when the status is 3.
     */
    private val headAdapter by lazy {
        ParticipateHeadAdapter()
    }

    /**
     * Starts at five columns; bindPintuanStatus narrows the span to the member count when there
     * are fewer than five.
     */
    private val gridLayoutManager: GridLayoutManager by lazy {
        GridLayoutManager(
            this,
            5
        )
    }

    override fun initData() {
        // The manager and adapter are attached before any data arrives, so the later setList only
        // has to swap the list.
        findViewById<RecyclerView>(R.id.recyclerview)!!.layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.recyclerview)!!.adapter = headAdapter
        // bindPintuanStatus only switches views on, so it relies on this all-hidden starting
        // state. A reload after cancelling resets it again in loadPintuanDetail.
        resetViews()
        // Starts the request chain that fills order and then orderDetail.
        loadPintuanDetail()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_regiment_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        // getStringExtra gives null when the extra is missing, which then reaches the detail
        // request as the id.
        pintuanOrderId = intent.getStringExtra("pintuanorder_id")

        // Each listener routes to onSingleClick, which tells the views apart by comparing the
        // clicked view.
        findViewById<CommonShapeButton>(R.id.invalidTv)!!.setOnSingleClickListener(this)
        findViewById<ImageView>(R.id.ivBack)!!.setOnSingleClickListener(this)
        findViewById<TextView>(R.id.checkMoreTv)!!.setOnSingleClickListener(this)
        findViewById<PileLayout>(R.id.pileLayout)!!.setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.cancelOrderTv)!!.setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.payTv)!!.setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.checkOrderTv)!!.setOnSingleClickListener(this)
        findViewById<TextView>(R.id.copy)!!.setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.refundLogTv)!!.setOnSingleClickListener(this)

        // The title starts fully transparent, matching the scrollY <= 0 case of
        // updateTitleBarAlpha before any scroll event fires.
        findViewById<TextView>(R.id.titleTv)!!.setTextColor(Color.argb(0, 0, 0, 0))
        // Every scroll change recomputes the title bar from the absolute scroll offset, so
        // scrolling back up fades it out again.
        findViewById<NestedScrollView>(R.id.nestedScrollView)!!.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            updateTitleBarAlpha(scrollY)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ticks so the countdown callback no longer updates views once the activity is
        // destroyed.
        countDownTimer?.cancel()
    }

    override fun onSingleClick(v: View) {
        // Matches the clicked view against each lookup in turn, and the first equal branch runs.
        // The `order ?: return` form below leaves the whole handler while order is still null.
        when (v) {
            findViewById<ImageView>(R.id.ivBack) -> {
                finish()
            }
            // The invalidTv button, the avatar pile and the see-more text all open the same
            // invitation dialog for the loaded order.
            findViewById<CommonShapeButton>(R.id.invalidTv) -> {
                PtInvitationDialog(this,order?:return).show()
            }
            findViewById<PileLayout>(R.id.pileLayout) -> {
                PtInvitationDialog(this,order?:return).show()
            }
            findViewById<TextView>(R.id.checkMoreTv) -> {
                PtInvitationDialog(this,order?:return).show()
            }
            findViewById<CommonShapeButton>(R.id.cancelOrderTv) -> {
                if (order==null){
                    return
                }

                // Reached only with a loaded order, since the request uses its pay_sn.
                cancelOrder()
            }
            findViewById<CommonShapeButton>(R.id.payTv) -> {
                if (order==null){
                    return
                }

                // Payment is keyed by the order's pay_sn.
                startActivity<PayRegimentActivity>("paySn" to order?.pay_sn)
            }
            findViewById<CommonShapeButton>(R.id.refundLogTv) -> {
                // The refund log needs a refund record in orderDetail; bindOrderDetail shows this
                // button only when refund_id is positive.
                if (orderDetail==null || orderDetail?.order_refund==null){
                    return
                }

                // Passes the refund id as a string, the price from order, and refundType "1".
                startActivity(Intent(baseContext,
                    RefundDetailActivity::class.java)
                    .putExtra("refundId",orderDetail?.order_refund?.refund_id.toString())
                    .putExtra("pintuan_price",order?.pintuan_price)
                    .putExtra("refundType","1"))
            }
            findViewById<TextView>(R.id.copy) -> {
                if (orderDetail==null){
                    return
                }

                // Copies only a non-empty order number, and the toast confirms the copy.
                if (!TextUtils.isEmpty(orderDetail?.order_sn)) {
                    AppUtils.copyToClipboard(this, orderDetail?.order_sn.toString())
                    ToastUtils.showToast("复制成功")
                }
            }
            findViewById<CommonShapeButton>(R.id.checkOrderTv) -> {
                if (order==null){
                    return
                }

                // Opens the order detail with both serial numbers, the price and orderType "2".
                startActivity<OrderDetailActivity>("orderSn" to order?.order_sn, "paySn" to order?.pay_sn,"pintuan_price" to order?.pintuan_price, "orderType" to "2")
            }

        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    /**
     * Cancels by pay_sn and then reloads the whole page, so resetViews hides the status-1 buttons
     * and the new status is bound from fresh data.
     */
    private fun cancelOrder() {
        apiService().cancelPtOrder(order?.pay_sn).subscribeCallback(this, getLoadingDialog()) {
            loadPintuanDetail()
        }
    }

    /**
     * Looks up the detail by the order_sn of the order just loaded. A response without data leaves
     * orderDetail and its views as they were.
     */
    private fun loadOrderDetail() {
        apiService().getPintuanOrderDetailApi(order?.order_sn).subscribeCallback(this, getLoadingDialog()) {
            if (it.data!=null){
                orderDetail=it.data
                bindOrderDetail()
            }
        }
    }

    /**
     * Order of steps matters. The timer is cancelled before rebinding because the new status may
     * have no deadline. Views are reset before binding because binding only shows views.
     * loadOrderDetail runs last because bindOrderDetail hides some of the layouts and buttons this
     * status binding has just shown. A response without data changes nothing on screen.
     */
    private fun loadPintuanDetail() {
        apiService().getPtDetailApi(pintuanOrderId).subscribeCallback(this, getLoadingDialog()) {
            if (it.data!=null){
                order=it.data
                countDownTimer?.cancel()
                resetViews()
                bindPintuanStatus()
                loadOrderDetail()
            }
        }
    }

    /**
     * Fades the title bar from transparent to opaque over the first 200dp of scroll.
     */
    private fun updateTitleBarAlpha(scrollY: Int) {
        val maxHeight = AppUtils.dpToPx(baseContext, 200f) // 最大透明高度
        when {
            scrollY <= 0 -> {
                findViewById<ConstraintLayout>(R.id.top)!!.setBackgroundColor(Color.argb(0, 255, 255, 255))
                findViewById<TextView>(R.id.titleTv)!!.setTextColor(Color.argb(0, 0, 0, 0))
            }
            scrollY in 1..maxHeight -> {
                // 计算当前透明度
                val alpha = (scrollY.toFloat() / maxHeight * 255).toInt()
                findViewById<ConstraintLayout>(R.id.top)!!.setBackgroundColor(Color.argb(alpha, 255, 255, 255))
                findViewById<TextView>(R.id.titleTv)!!.setTextColor(Color.argb(alpha, 0, 0, 0))
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.top)!!.setBackgroundColor(Color.argb(255, 255, 255, 255))
                findViewById<TextView>(R.id.titleTv)!!.setTextColor(Color.argb(255, 0, 0, 0))
            }
        }
    }



    /**
     * Fills shipping, store, serial, time and amount fields from orderDetail.
     */
    private fun bindOrderDetail() {
        if (orderDetail==null){
            return
        }

        findViewById<TextView>(R.id.name)!!.text =orderDetail?.receiver_name
        findViewById<TextView>(R.id.phone)!!.text =orderDetail?.receiver_mobile
        findViewById<TextView>(R.id.address)!!.text =orderDetail?.receiver_address

        findViewById<TextView>(R.id.storeTitle)!!.text =orderDetail?.store_name
        val orderNoPrefix="订单编号："
        findViewById<TextView>(R.id.orderNo)!!.text =orderNoPrefix+orderDetail?.order_sn
        findViewById<TextView>(R.id.paySnTv)!!.text =orderDetail?.pay_sn

        // Each time field is passed to DateUtils in string form.
        findViewById<TextView>(R.id.createTimeTv)!!.text =DateUtils.formatDateTime(orderDetail?.createtime.toString())
        val amountPrefix="¥"
        findViewById<TextView>(R.id.productAmountTv)!!.text =amountPrefix+orderDetail?.goods_total_money
        findViewById<TextView>(R.id.payTimeTv)!!.text =DateUtils.formatDateTime(orderDetail?.paytime.toString())
        findViewById<TextView>(R.id.receivceTimeTv)!!.text =DateUtils.formatDateTime(orderDetail?.finnshed_time.toString())

        // Maps the three known payment codes to labels for WeChat app pay, WeChat mini program pay
        // and Alipay. Any other code leaves payTypeTv as it was.
        when (orderDetail?.payment_code) {
            "wxpay_app" -> {
                findViewById<TextView>(R.id.payTypeTv)!!.text = "微信支付"
            }
            "wxpay_minipro" -> {
                findViewById<TextView>(R.id.payTypeTv)!!.text = "微信小程序支付"
            }
            "alipay_app" -> {
                findViewById<TextView>(R.id.payTypeTv)!!.text = "支付宝支付"
            }
        }

        val freightPrefix="¥"
        findViewById<TextView>(R.id.freightTv)!!.text =freightPrefix+orderDetail?.shipping_fee
        val totalPrefix="¥"
        findViewById<TextView>(R.id.totalPrice)!!.text =totalPrefix+orderDetail?.actual_payment
        // A refund record with a positive id swaps the view-order button for the refund log
        // button, overriding what bindPintuanStatus showed for status 3.
        if (orderDetail?.order_refund != null && orderDetail?.order_refund?.refund_id!! > 0) {
            findViewById<CommonShapeButton>(R.id.refundLogTv)!!.visibility=View.VISIBLE
            findViewById<CommonShapeButton>(R.id.checkOrderTv)!!.visibility=View.GONE
        }

        // Only the first goods entry is displayed. A null list or entry throws inside this try and
        // is only logged, so the goods views stay unfilled while the rest of the method still
        // runs.
        try {
            val data = orderDetail?.goods
            if (!data!!.isEmpty()){
                ImageLoader.loadRounded(data[0]!!.good_image, findViewById<ImageView>(R.id.goodsImage)!!,10F,null,errorDefaultRes = R.mipmap.ic_default_product)
                findViewById<TextView>(R.id.goodsName)!!.text =data[0]!!.good_name
                findViewById<TextView>(R.id.spec)!!.text =data[0]!!.good_spec
                val pricePrefix="¥"
                findViewById<TextView>(R.id.price)!!.text =pricePrefix+data[0]!!.goods_pay_price
                val oldPricePrefix="原价¥"
                findViewById<TextView>(R.id.priceOld)!!.text =oldPricePrefix+data[0]!!.goods_marketprice
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing,
                // crossing out the original price.
                findViewById<TextView>(R.id.priceOld)!!.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                val numPrefix="x"
                findViewById<TextView>(R.id.num)!!.text =numPrefix+data[0]!!.good_num
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

        //隐藏相关时间
        if (TextUtils.isEmpty(orderDetail?.paytime) || orderDetail?.paytime=="0"){
            findViewById<LinearLayoutCompat>(R.id.layout1)!!.visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.layout4)!!.visibility = View.GONE
            findViewById<LinearLayoutCompat>(R.id.layout6)!!.visibility = View.GONE

        }
        // A missing finished time likewise hides layout5.
        if (TextUtils.isEmpty(orderDetail?.finnshed_time) || orderDetail?.finnshed_time=="0"){
            findViewById<LinearLayoutCompat>(R.id.layout5)!!.visibility = View.GONE
        }
    }


    /**
     * Switches on the views and texts for pintuan_status 1 to 4. Any other status shows no status
     * views, and every status then reaches the shared view-count and remark code at the end.
     */
    private fun bindPintuanStatus() {
        if (order?.pintuan_status==1){
            findViewById<TextView>(R.id.statusTv)!!.text="待付款"
            findViewById<TextView>(R.id.statusTv)!!.setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(R.id.numTv)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.timeOutTip1)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.tipTv)!!.visibility=View.VISIBLE
            findViewById<CommonShapeButton>(R.id.cancelOrderTv)!!.visibility=View.VISIBLE
            findViewById<CommonShapeButton>(R.id.payTv)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout2)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout3)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.timeOutLayout)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.numTv)!!.text="请尽快支付后，邀请好友参与拼团"
            try {
                // Remaining time is the deadline in epoch seconds minus the current epoch seconds,
                // so a deadline 1000 seconds away starts the countdown at 1000. A null value or
                // failed conversion is caught and no countdown starts.
                startCountDown(order?.unpaid_time!!.toLong()-System.currentTimeMillis()/1000)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }else if (order?.pintuan_status==2){
            findViewById<TextView>(R.id.statusTv)!!.text="待成团"
            findViewById<TextView>(R.id.statusTv)!!.setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
            findViewById<TextView>(R.id.timeOutTip2)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.numTv)!!.visibility=View.VISIBLE
            findViewById<PileLayout>(R.id.pileLayout)!!.visibility=View.VISIBLE
            findViewById<ImageView>(R.id.more)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.tipTv)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.timeOutLayout)!!.visibility=View.VISIBLE
            findViewById<CommonShapeButton>(R.id.invalidTv)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout1)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout2)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout3)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout4)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout7)!!.visibility=View.VISIBLE
                //头像
            findViewById<PileLayout>(R.id.pileLayout)!!.clearViews()
            try {
                order?.tuan_user_info!!.forEach {
                    val piling = LayoutInflater.from(this).inflate(R.layout.item_praise, findViewById<PileLayout>(R.id.pileLayout)!!, false) as ImageView
                    ImageLoader.loadCircle(it?.pintuanorder_avatar,piling)
                    findViewById<PileLayout>(R.id.pileLayout)!!.addView(piling)
                }
                val piling = LayoutInflater.from(this).inflate(R.layout.item_praise, findViewById<PileLayout>(R.id.pileLayout)!!, false) as ImageView
                ImageLoader.loadCircle(R.mipmap.join,piling)
                findViewById<PileLayout>(R.id.pileLayout)!!.addView(piling)
            }catch (e:Exception){
                e.printStackTrace()
            }

            // Members still needed is min_limit_number minus the current member count, for example
            // 5 - 3 = 2.
            val num=(order?.min_limit_number!!-order?.tuan_user_info!!.size)
            if (num>0){
                val text = "还差${num}人成团，请尽快邀请好友参与拼团"
                val spannableString = SpannableStringBuilder(text)
                // Colours the digits that follow the two-character prefix. For num 2 that is span
                // 2..3, and for 12 it is 2..4.
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff7333")), 2, 2 + num.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.numTv)!!.text=spannableString
            }else{
                // When no more members are needed, the member count is shown instead, and the span
                // starts after the three-character prefix. With 3 members that is span 3..4.
                val text = "已参团${order?.tuan_user_info!!.size}人"
                val spannableString = SpannableStringBuilder(text)
                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#ff7333")), 3, 3 + order?.tuan_user_info!!.size.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.numTv)!!.text=spannableString
            }

            findViewById<TextView>(R.id.tipTv)!!.text="团单付款成功后24小时内发货！"

            try {
                // Status 2 counts down to the group end time rather than the unpaid deadline.
                startCountDown(order?.pintuangroup_endtime!!.toLong()-System.currentTimeMillis()/1000)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }else if (order?.pintuan_status==3){
            findViewById<TextView>(R.id.statusTv)!!.text="拼团成功"
            findViewById<TextView>(R.id.tipTv)!!.text="恭喜您，拼团成功！"
            findViewById<TextView>(R.id.statusTv)!!.setTextColor(ContextCompat.getColor(this, R.color.color_37))
            findViewById<CommonShapeButton>(R.id.checkOrderTv)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.tipTv)!!.visibility=View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerview)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.checkMoreTv)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout1)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout2)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout3)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout4)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout5)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout6)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout7)!!.visibility=View.VISIBLE

            // For status 3 the members go into the grid, and the span equals the member count up
            // to five.
            headAdapter.setList(order?.tuan_user_info)
            if (headAdapter.itemCount < 5) {
                gridLayoutManager.spanCount = headAdapter.itemCount
            }else{
                gridLayoutManager.spanCount =5
            }
            // This check overrides the unconditional show above, so the see-more text appears only
            // with more than five members.
            if (headAdapter.itemCount>5){
                findViewById<TextView>(R.id.checkMoreTv)!!.visibility=View.VISIBLE
            }else{
                findViewById<TextView>(R.id.checkMoreTv)!!.visibility=View.GONE
            }
        }else if (order?.pintuan_status==4){
            // Status 4 shows the detail layouts only, with no action buttons and no countdown.
            findViewById<TextView>(R.id.statusTv)!!.text="拼团失败"
            findViewById<TextView>(R.id.statusTv)!!.setTextColor(ContextCompat.getColor(this, R.color.color_37))
            findViewById<LinearLayoutCompat>(R.id.layout1)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout2)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout3)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout4)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout6)!!.visibility=View.VISIBLE
            findViewById<LinearLayoutCompat>(R.id.layout7)!!.visibility=View.VISIBLE

        }
        // Runs for every status and combines view_num with the member count.
        findViewById<TextView>(R.id.viewNumTv)!!.text=(order?.view_num.toString()+"人查看 | "+order?.tuan_user_info!!.size+"次跟团")

        //说明
        if (TextUtils.isEmpty(order?.pintuangroup_remark)){
            findViewById<ConstraintLayout>(R.id.deliveryLayout)!!.visibility=View.GONE
        }else{
            findViewById<ConstraintLayout>(R.id.deliveryLayout)!!.visibility=View.VISIBLE
            findViewById<TextView>(R.id.pintuangroup_remark)!!.text=(order?.pintuangroup_remark)
        }

    }


}
