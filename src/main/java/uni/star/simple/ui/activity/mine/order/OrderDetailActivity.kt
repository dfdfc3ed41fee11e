/*
 * Shows one order's details and runs the actions a buyer can take on it. initView reads orderSn,
 * paySn, orderType and pintuan_price from the intent and wires the title bar, scroll fade and
 * buttons. initData attaches the adapter and calls loadOrderDetail, which picks one of two APIs by
 * orderType, stores the result in orderDetail and calls bindOrderDetail to rebuild the screen from
 * orderList[0]. Clicks route through onSingleClick to dialogs, network calls or other activities.
 * A successful cancel or confirm-receipt, the end of a countdown, or the "bus_key_refresh_order"
 * event reloads the details, and the one countDownTimer is cancelled before each rebind and in
 * onDestroy.
 */
package uni.star.simple.ui.activity.mine.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.DateFormatter
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.RequestBody.Companion.toRequestBody
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.OrderDetailBean
import uni.star.simple.net.bean.OrderDetailListBean
import uni.star.simple.net.bean.RefundGoodsBean
import uni.star.simple.ui.activity.home.buy.PayActivity
import uni.star.simple.ui.activity.mine.order.refund.RefundApplyActivity
import uni.star.simple.ui.activity.mine.order.refund.RefundDetailActivity
import uni.star.simple.ui.adapter.OrderDetailAdapter
import uni.star.simple.util.DateUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton
import uni.star.simple.dialog.CustomerServiceDialog
import uni.star.simple.dialog.ExpressDialog
import uni.star.simple.dialog.TipDialog

class OrderDetailActivity : BaseActivity(), ViewClickListener {
    /**
     * Sent to the single-order detail API when orderType is not 1; paySn goes to the multi-order
     * API.
     */
    var orderSn: String? = null
    var paySn: String? = null
    /**
     * Only one timer is kept; each startCountDown replaces it, so bindOrderDetail and onDestroy
     * cancel the old one first to stop it writing to desc.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays null until the first response arrives; the click handlers and the refund flow return
     * early while it is null.
     */
    var orderDetail: OrderDetailBean? = null
    /**
     * initView overwrites this with the "orderType" extra, and loadOrderDetail parses it with
     * toInt, so it must hold a number string by then.
     */
    var orderType: String? = "1"
    /**
     * Keeps "0" unless the intent carries "pintuan_price"; it is handed to the adapter and to the
     * refund screen.
     */
    var pintuanPrice: String? = "0"

    /**
     * Created lazily; initData attaches it to the list and bindOrderDetail fills it.
     */
    private val orderAdapter by lazy { OrderDetailAdapter() }

    /**
     * 开始倒计时
     length 剩余秒数；status 为 30 时为截止时间(秒)，先减去当前时间
     status 订单状态
     */
    private fun startCountDown(length: Long?, status: Int) {
        // Shadows the parameter so that a status 30 deadline can be turned into seconds remaining.
        var length = length
        // For status 30, length arrives as an absolute deadline in epoch seconds; for example, a
        // deadline of 1000 with a clock of 940 leaves 60 seconds.
        if (status == 30) {
            length = length!! - System.currentTimeMillis() / 1000
        }
        LogUtils.logDebug("TAG-->>", "needTime=$length")
        // Already expired: this shows the zero text and starts no timer, and unlike the timer path
        // it schedules no reload.
        if (length!! < 1) {
            if (status == 30) {
                findViewById<TextView>(R.id.desc).text = "00:00后默认收货"
            } else {
                findViewById<TextView>(R.id.desc).text = "还剩00:00自动取消"
            }
            return
        }
        // DateUtils.startCountdown calls back with the seconds left; the returned timer is stored
        // so that a later bind or onDestroy can cancel it.
        countDownTimer = DateUtils.startCountdown(length) { second: Long ->
            LogUtils.logDebug("TAG-->>", "second=$second")
            // At zero the server has likely moved the order on, so the details are reloaded one
            // second later through a post on the priceTitle view.
            if (second <= 0) {
                if (status == 30) {
                    findViewById<TextView>(R.id.desc).text = "00:00后默认收货"
                } else {
                    findViewById<TextView>(R.id.desc).text = "还剩00:00自动取消"
                }
                //倒计时结束，刷新订单详情
                findViewById<TextView>(R.id.priceTitle).postDelayed({ loadOrderDetail() }, 1000)
            } else {
                // Status 30 shows the time left before receipt is confirmed automatically; every
                // other status shows the time left before the order is cancelled automatically.
                if (status == 30) {
                    findViewById<TextView>(R.id.desc).text =
                        DateFormatter.formatDuration(second) + "后默认收货"
                } else {
                    findViewById<TextView>(R.id.desc).text =
                        "还剩" + DateFormatter.formatDuration(second) + "自动取消"
                }
            }
        }
    }

    // 显示确认收货对话框
    private fun showConfirmReceiptDialog(orderSn: String?) {
        // The confirm button sends orderSn as a raw request body typed with
        // LoginManager.jsonMediaType, and a success reloads the details, so the state switches
        // from 30.
        val dialog = TipDialog(
            this,
            getString(R.string.tip_title),
            "是否确认收货？",
            "取消",
            "确认收货",
            rightFun = {
                val body = orderSn?.toRequestBody(LoginManager.jsonMediaType)
                apiService().updateConfirmReceipt(body).subscribeCallback(this, getLoadingDialog()) {
                    // 确认收货成功，刷新订单详情
                    loadOrderDetail()
                }
            }
        )
        dialog.show()
    }

    // 申请退款
    private fun requestRefund() {
        // Only the first order and its first goods line decide whether a refund is allowed;
        // without either, nothing happens.
        if (orderDetail == null || orderDetail?.orderList.isNullOrEmpty()) {
            return
        }
        val orderData = orderDetail?.orderList?.get(0)
        if (orderData?.goodsList.isNullOrEmpty()) {
            return
        }

        // 检查是否允许退款
        if (orderData?.goodsList?.get(0)?.goodsType == 4 || orderData?.goodsList?.get(0)?.goodsType == 5) {
            ToastUtils.showToast("订单不能申请退款")
            return
        }

        // isRefund 1 means the refund window has passed and 0 leads to further checks; any other
        // value, null included, returns silently.
        when (orderData?.isRefund) {
            1 -> {
                ToastUtils.showToast("订单超过最大退款退货时间")
                return
            }
            0 -> {
                // Only non-activity orders (isNational 0) that are not locked reach the refund
                // screen; lockState is dereferenced with !!, so a null there throws.
                if (orderData.isNational == 0) {
                    // 检查锁定状态
                    if (orderData.lockState!! > 0) {
                        ToastUtils.showToast("订单已锁定，无法退款")
                    } else {
                        startRefundApply()
                    }
                } else {
                    ToastUtils.showToast("活动订单不能退款")

                }
            }
        }
    }

    // 开始退款申请流程
    private fun startRefundApply() {
        // Builds one RefundGoodsBean per goods line of the first order, each tagged with that
        // order's orderSn; the !! chain depends on requestRefund having already checked that these
        // lists exist.
        val goodList = ArrayList<RefundGoodsBean>()
        orderDetail!!.orderList!![0]!!.goodsList!!.forEach { good ->
            goodList.add(
                RefundGoodsBean(
                    good?.goodsId,
                    good?.goodsImage,
                    good?.goodsName,
                    good?.goodsNum,
                    good?.goodsPrice,
                    good?.goodsSpec,
                    orderDetail!!.orderList!![0]?.orderSn,
                )
            )
        }
        // Passes refundType as the Int 1, whereas the refund-detail launch in onSingleClick passes
        // the String "1".
        startActivity(
            Intent(this, RefundApplyActivity::class.java).putExtra(
                "refundType", 1
            ).putExtra(
                "orderSn", orderDetail!!.orderList!![0]?.orderSn
            ).putExtra(
                "goodsId", orderDetail!!.orderList!![0]?.orderSn
            ).putExtra(
                "amount", orderDetail!!.orderList!![0]?.orderAmount
            ).putExtra(
                "pintuan_price", pintuanPrice
            ).putExtra("list", goodList)
        )
    }

    // 显示取消订单对话框
    private fun showCancelOrderDialog(paySn: String?) {
        // Cancelling sends paySn rather than orderSn as the body, and a success reloads the page
        // so that state 0 is shown.
        val dialog = TipDialog(
            this,
            getString(R.string.tip_title),
            "是否取消订单？",
            "取消",
            "确认",
            rightFun = {
                val body = paySn?.toRequestBody(LoginManager.jsonMediaType)
                apiService().getCancelOrderApi(body).subscribeCallback(this, getLoadingDialog()) {
                    // 取消成功，刷新订单详情
                    loadOrderDetail()
                }
            }
        )
        dialog.show()
    }

    // 显示删除订单对话框
    private fun showDeleteOrderDialog(paySn: String?) {
        // A successful delete closes the page instead of reloading it.
        val dialog = TipDialog(
            this,
            getString(R.string.tip_title),
            "是否删除订单？",
            "取消",
            "删除",
            rightFun = {
                val body = paySn?.toRequestBody(LoginManager.jsonMediaType)
                apiService().getDeleteOrderApi(body).subscribeCallback(this, getLoadingDialog()) {
                    finish()
                }
            }
        )
        dialog.show()
    }

    // 显示物流对话框
    private fun showExpress(no: String?) {
        // Fetches tracking data for the shipping code and shows it in a dialog; it.data is forced
        // with !!, so a response with null data throws inside the callback.
        apiService().getExpressApi(no).subscribeCallback(this, getLoadingDialog()) {
            val expressDialog = ExpressDialog(this, it.data!!)
            expressDialog.show()
        }
    }

    /**
     * 加载订单详情（根据 `orderType` 使用不同的 API）。
     */
    private fun loadOrderDetail() {
        // orderType 1 uses the multi-order API by paySn and stores its result as is; any other
        // value uses the single-order API by orderSn.
        if (orderType!!.toInt() == 1) {
            apiService().getOrderDetailMoreApi(paySn).subscribeCallback(this, getLoadingDialog()) {
                orderDetail = it.data
                bindOrderDetail()
            }
        } else {
            apiService().getOrderDetailApi(orderSn).subscribeCallback(this, getLoadingDialog()) {
                // The single order is wrapped in a one-item list inside a new OrderDetailBean, so
                // bindOrderDetail can read orderList[0] the same way for both APIs.
                val list = ArrayList<OrderDetailListBean>()
                list.add(it.data!!)
                // The second field is "0" when orderState is 10 (awaiting payment) and "1"
                // otherwise.
                orderDetail = OrderDetailBean(
                    it.data?.paySn,
                    if (it.data?.orderState == 10) "0" else "1",
                    it.data?.orderAmount,
                    it.data?.receiverName,
                    it.data?.receiverMobile,
                    it.data?.receiverEare,
                    it.data?.receiverAddress,
                    it.data?.shippingFee,
                    null,
                    list
                )
                bindOrderDetail()
            }
        }
    }

    /**
     * 在订单详情页内更新顶部标题栏的透明度/颜色与返回按钮样式。
     */
    private fun updateTitleBarAlpha(scrollY: Int) {
        // 获取滚动的总范围
        val scrollRange = findViewById<View>(R.id.top_view).height
        // At the top the bar background and title are fully transparent, the back icon is white
        // and the status bar is transparent, matching the state set in initView.
        if (scrollY <= 0) {
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(
                Color.argb(
                    0,
                    255, 255, 255
                )
            )
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(0, 255, 255, 255))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)
            setStatusBar(false, true, R.color.color_trans)
        } else if (1 <= scrollY && scrollRange >= scrollY) {
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(
                Color.argb(
                    (0xFF * (scrollY / scrollRange.toFloat())).toInt(), 255, 255, 255
                )
            )
            findViewById<TextView>(R.id.titleTv).setTextColor(
                Color.argb((0xFF * (scrollY / scrollRange.toFloat())).toInt(), 0, 0, 0)
            )
        } else {
            // Past the range the bar is opaque white with a black title and black back icon.
            findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(
                Color.argb(255, 255, 255, 255)
            )
            findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(255, 0, 0, 0))
            findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_black)
            setStatusBar(true, true, R.color.white)
        }
    }

    /**
     * 绑定订单主数据并构建 UI。
     */
    private fun bindOrderDetail() {
        // Nothing is bound until a detail with an order list has been loaded.
        if (orderDetail == null || orderDetail?.orderList == null) {
            return
        }

        // 隐藏以下按钮和布局
        findViewById<CommonShapeButton>(R.id.logisticsTv).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.deleteOrderTv).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.serviceTv).visibility =
            View.GONE
        findViewById<CommonShapeButton>(R.id.cancelOrderTv).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.payTv).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.receiveTv).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.applyAfterSalesTv).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout1).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout2).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout3).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout4).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout5).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout6).visibility = View.GONE
        findViewById<LinearLayoutCompat>(R.id.layout7).visibility = View.GONE

        // Status, buttons and amounts come from the first order only, while the adapter receives
        // the whole list.
        val order = orderDetail?.orderList?.get(0)
// 商品信息展示。
        orderAdapter.xbOrderType = order?.xbOrderType
        orderAdapter.setList(orderDetail?.orderList)

        LogUtils.logDebug("TAG-->>", "orderState=${order?.orderState}")
        // 倒计时相关
        countDownTimer?.cancel()
        // State codes, from the texts set below: 0 cancelled, 10 awaiting payment, 20 awaiting
        // shipment, 30 awaiting receipt, 40 completed. Any other value leaves all buttons hidden
        // and the status text unchanged.
        when (order?.orderState) {

            0 -> {
                // 已取消，显示删除按钮
                findViewById<CommonShapeButton>(R.id.deleteOrderTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderStatus).apply {
                    text = "已取消"
                    val drawable = ContextCompat.getDrawable(baseContext, R.mipmap.order_canceled)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    setTextColor(ContextCompat.getColor(baseContext, R.color.white))
                }
                findViewById<TextView>(R.id.desc).text = "感谢您在示例商城购物，欢迎下次光临"
            }

            10 -> {
                // 等待付款，显示取消和付款按钮
                findViewById<CommonShapeButton>(R.id.cancelOrderTv).visibility = View.VISIBLE
                findViewById<CommonShapeButton>(R.id.payTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderStatus).apply {
                    text = "待付款"
                    val drawable = ContextCompat.getDrawable(baseContext, R.mipmap.order_wait)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
                }
                // 处理订单超时倒计时
                try {
                    // The payment deadline comes from orderDetail.endTime, which getSecondsUntil
                    // turns into seconds remaining. A null or non-numeric endTime throws, and the
                    // catch lets the bind continue without a countdown.
                    startCountDown(DateUtils.getSecondsUntil(orderDetail?.endTime!!.toLong()), 10)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            20 -> {
                // The refund button is considered only for xbOrderType below 4, 6 or 8;
                // xbOrderType is forced with !!, so a null throws.
                if (order.xbOrderType!! < 4 || order.xbOrderType!! == 6 || order.xbOrderType!! == 8) {
                    // 等待发货，显示申请退款按钮
                    if (order.refundState == 0) {
                        if (order.lockState == 0) {
                            if (order.isNational == 0) {

                                findViewById<CommonShapeButton>(R.id.serviceTv).visibility =
                                    View.VISIBLE
                            }
                        }
                    } else {
                        findViewById<CommonShapeButton>(R.id.serviceTv).visibility =
                            View.VISIBLE
                    }
                    // The label follows refundState: 1 or 2 means applying; for 3, sellerState 1
                    // means applying, 2 means refunded and anything else means failed; 4 means
                    // failed. With 0 the label keeps its current text. onSingleClick uses this
                    // label to decide between starting a refund and opening the refund details.
                    when (order.refundState) {
                        1, 2 -> {
                            findViewById<CommonShapeButton>(R.id.serviceTv).text = "退款申请中"

                        }

                        3 -> {
                            when (order.sellerState) {
                                1 -> {
                                    findViewById<CommonShapeButton>(R.id.serviceTv).text =
                                        "退款申请中"

                                }

                                2 -> {
                                    findViewById<CommonShapeButton>(R.id.serviceTv).text =
                                        "退款成功"
                                }

                                else -> {
                                    findViewById<CommonShapeButton>(R.id.serviceTv).text =
                                        "退款失败"
                                }
                            }
                        }

                        4 -> {
                            if (order.sellerState == 3) {
                                findViewById<CommonShapeButton>(R.id.serviceTv).text = "退款失败"

                            }
                            findViewById<CommonShapeButton>(R.id.serviceTv).text = "退款失败"
                        }
                    }
                }

                findViewById<TextView>(R.id.orderStatus).apply {
                    text = "等待商家发货"
                    val drawable = ContextCompat.getDrawable(baseContext, R.mipmap.order_wait)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
                }
                findViewById<TextView>(R.id.desc).text = "包裹正在加急处理，耐心等候哦~"
            }

            30 -> {
                // 等待收货，显示查看物流和确认收货按钮
                findViewById<CommonShapeButton>(R.id.logisticsTv).visibility = View.VISIBLE
                findViewById<CommonShapeButton>(R.id.receiveTv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.orderStatus).apply {
                    text = "等待买家确认收货"
                    val drawable = ContextCompat.getDrawable(baseContext, R.mipmap.order_wait)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    setTextColor(ContextCompat.getColor(baseContext, R.color.color_ff7333))
                }
                // timeOut is an absolute deadline, so the status 30 branch of startCountDown
                // subtracts the current time from it.
                startCountDown(order.timeOut!!.toLong(), 30)

            }

            40 -> {
                // 已完成，显示查看物流、删除和售后按钮
                findViewById<CommonShapeButton>(R.id.logisticsTv).visibility = View.VISIBLE
                findViewById<CommonShapeButton>(R.id.deleteOrderTv).visibility = View.VISIBLE
                findViewById<CommonShapeButton>(R.id.applyAfterSalesTv).visibility = View.VISIBLE

                findViewById<TextView>(R.id.orderStatus).apply {
                    text = "已完成"
                    val drawable = ContextCompat.getDrawable(baseContext, R.mipmap.yes_03)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                    setTextColor(ContextCompat.getColor(baseContext, R.color.white))
                }
                findViewById<TextView>(R.id.desc).text = "感谢您在示例商城购物，欢迎下次光临"
            }
        }

        // 展示收货地址信息。
        findViewById<TextView>(R.id.name).text = orderDetail?.receiverName
        findViewById<TextView>(R.id.phone).text = orderDetail?.receiverMobile
        findViewById<TextView>(R.id.address).text =
            "${orderDetail?.receiverEare} ${orderDetail?.receiverAddress}"
        // Rows 1, 2, 3 and 7 show in all five known states, rows 4 and 6 from state 20 on, and row
        // 5 only when the order is complete; for any other state every row stays hidden.
        when (order?.orderState) {
            0, 10 -> {
                findViewById<LinearLayoutCompat>(R.id.layout1).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout2).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout3).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout7).visibility = View.VISIBLE
            }

            20 -> {
                findViewById<LinearLayoutCompat>(R.id.layout1).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout2).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout3).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout4).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout6).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout7).visibility = View.VISIBLE
            }

            30 -> {
                findViewById<LinearLayoutCompat>(R.id.layout1).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout2).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout3).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout4).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout6).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout7).visibility = View.VISIBLE
            }

            40 -> {
                findViewById<LinearLayoutCompat>(R.id.layout1).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout2).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout3).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout4).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout5).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout6).visibility = View.VISIBLE
                findViewById<LinearLayoutCompat>(R.id.layout7).visibility = View.VISIBLE
            }
        }
        // 金额明细更新。
        findViewById<TextView>(R.id.paySnTv).text = order?.paySn
        // addTime and paymentTime are forced with !!, so an order missing either throws here and
        // the rest of the amounts are not filled.
        findViewById<TextView>(R.id.createTimeTv).text = DateUtils.formatDateMinute(order?.addTime!!)
        findViewById<TextView>(R.id.freightTv).text = "¥" + order.shippingFee.toString()

        findViewById<TextView>(R.id.payTimeTv).text =
            DateUtils.formatDateMinute(order.paymentTime!!)
        findViewById<TextView>(R.id.payTypeTv).text = order.paymentName
        // finnshedTime is read inside try, so a null value leaves the row's old text instead of
        // aborting the bind.
        try {
            findViewById<TextView>(R.id.receivceTimeTv).text =
                DateUtils.formatDateMinute(order.finnshedTime!!)

        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<TextView>(R.id.totalPrice).text = "¥" + order.orderAmount.toString()
        // xbOrderType 5 is shown as a points order: goodsAmount "0.00" gives "N积分", anything else
        // gives, for example, "¥12.00+N积分". The pay-time row shows addTime and the pay type reads
        // "积分兑换".
        if (order.xbOrderType == 5) {
            if (order.goodsAmount == "0.00") {
                findViewById<TextView>(R.id.productAmountTv).text = order.orderPoints.toString() + "积分"

            } else {
                findViewById<TextView>(R.id.productAmountTv).text =
                    "¥" + order.goodsAmount + "+" + order.orderPoints + "积分"

            }
            findViewById<TextView>(R.id.payTimeTv).text =
                DateUtils.formatDateMinute(order.addTime.toString())
            findViewById<TextView>(R.id.payTypeTv).text = "积分兑换"
        } else {
            findViewById<TextView>(R.id.productAmountTv).text = "¥" + order.goodsAmount.toString()

        }
    }

    /**
     * This reads pintuanPrice, so it depends on initView having already read the intent extras.
     */
    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(baseContext)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = orderAdapter
        orderAdapter.pintuanPrice = pintuanPrice

        loadOrderDetail()

        // 收到刷新事件后重新加载订单详情
        LiveEventBus.get<Any>("bus_key_refresh_order").observe(this) {
            loadOrderDetail()
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        orderSn = intent.getStringExtra("orderSn")
        paySn = intent.getStringExtra("paySn")
        orderType = intent.getStringExtra("orderType")
        // The "0" default is kept unless the extra is present.
        if (intent.hasExtra("pintuan_price")) pintuanPrice = intent.getStringExtra("pintuan_price")
        // Starts in the same transparent state that updateTitleBarAlpha uses for scrollY 0.
        findViewById<ConstraintLayout>(R.id.top).setBackgroundColor(
            ContextCompat.getColor(
                baseContext, R.color.color_trans
            )
        )
        findViewById<ImageView>(R.id.ivBack).setImageResource(R.mipmap.back_white)
        findViewById<TextView>(R.id.titleTv).text = "订单详情"
        findViewById<TextView>(R.id.titleTv).setTextColor(Color.argb(0, 255, 255, 255))
        setStatusBar(false, true, R.color.color_trans)

        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        //监听滑动事件
        findViewById<NestedScrollView>(R.id.nestedScrollView).setOnScrollChangeListener { _, _, scrollY, _, _ ->
            updateTitleBarAlpha(scrollY)
        }
        // Every action button reports to onSingleClick through this class's ViewClickListener.
        findViewById<CommonShapeButton>(R.id.logisticsTv).setOnSingleClickListener(
            this
        )
        findViewById<CommonShapeButton>(R.id.deleteOrderTv).setOnSingleClickListener(
            this
        )
        findViewById<CommonShapeButton>(R.id.serviceTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.cancelOrderTv).setOnSingleClickListener(
            this
        )
        findViewById<CommonShapeButton>(R.id.payTv).setOnSingleClickListener(this)
        findViewById<CommonShapeButton>(R.id.receiveTv).setOnSingleClickListener(
            this
        )
        findViewById<CommonShapeButton>(R.id.applyAfterSalesTv).setOnSingleClickListener(
            this
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_detail
    }

    //关闭页面时，停止倒计时
    override fun onDestroy() {
        super.onDestroy()
        // The timer is cancelled here so that it stops touching views and reloading after the page
        // closes.
        countDownTimer?.cancel()
    }

    /**
     * Defers to the default behaviour of ViewClickListener.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        // The clicked view is matched by comparing it with each button looked up by id.
        when (v) {
            findViewById<CommonShapeButton>(R.id.logisticsTv) -> {
                // A missing or empty order list ignores the click; an empty shipping code shows a
                // toast instead of calling the tracking API.
                if (orderDetail?.orderList.isNullOrEmpty() || orderDetail == null) {
                    return
                }
                if (orderDetail?.orderList?.get(0)?.shippingCode.isNullOrEmpty()) {
                    ToastUtils.showToast("暂无物流信息")
                    return
                }
                showExpress(orderDetail?.orderList?.get(0)?.shippingCode)
            }

            findViewById<CommonShapeButton>(R.id.deleteOrderTv) -> {
                if (orderDetail == null) {
                    return
                }
                // Deleting acts on the whole payment through paySn.
                showDeleteOrderDialog(orderDetail?.paySn)
            }

            findViewById<CommonShapeButton>(R.id.serviceTv) -> {
                if (orderDetail?.orderList.isNullOrEmpty() || orderDetail == null) {
                    return
                }
                // Only the label "申请退款" starts the refund checks; any other label, such as the
                // refund progress texts set in bindOrderDetail, opens the existing refund by
                // refundId.
                if (findViewById<CommonShapeButton>(R.id.serviceTv).text.toString() == "申请退款") {
                    requestRefund()
                } else {


                    startActivity(
                        Intent(
                            this, RefundDetailActivity::class.java
                        ).putExtra(
                            "refundId", orderDetail?.orderList?.get(0)?.refundId.toString()
                        ).putExtra("refundType", "1")
                    )
                }
            }

            findViewById<CommonShapeButton>(R.id.cancelOrderTv) -> {
                if (orderDetail == null) {
                    return
                }
                showCancelOrderDialog(orderDetail?.paySn)
            }

            findViewById<CommonShapeButton>(R.id.payTv) -> {
                if (orderDetail == null) {
                    return
                }

                // The pay screen gets only paySn; when it sends "bus_key_refresh_order", this page
                // reloads.
                startActivity(
                    Intent(this, PayActivity::class.java).putExtra(
                        "paySn", orderDetail?.paySn
                    )
                )
            }

            findViewById<CommonShapeButton>(R.id.receiveTv) -> {
                // orderList is forced with !!, so a null list throws instead of returning.
                if (orderDetail?.orderList!!.isEmpty()) {

                    return
                }
                showConfirmReceiptDialog(orderDetail?.orderList?.get(0)?.orderSn)
            }
            findViewById<CommonShapeButton>(R.id.applyAfterSalesTv) -> {
                // After-sales on a completed order opens the customer service dialog rather than
                // the refund flow.
                CustomerServiceDialog(this).show()
            }

        }
    }
}
