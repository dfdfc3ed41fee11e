/*
 * Shows the detail of one refund request for an order and, for return-goods requests, lets the
 * buyer send the courier and tracking number for the returned items. initView reads refundType,
 * refundId and an optional price from the intent and wires up the views. initData then fetches the
 * detail from one of two endpoints, chosen by refundType. Both fetches store the result in
 * returnDetail and call bindRefundDetail, which fills every view from it. Submitting the courier
 * form posts it, broadcasts an order refresh and fetches the detail again, so the screen is
 * rebuilt from the server's answer.
 */
package uni.star.simple.ui.activity.mine.order.refund

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.LogUtils
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import okhttp3.RequestBody.Companion.toRequestBody
import uni.star.simple.R
import uni.star.simple.dialog.ExpressListDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.RefundGoodsBean
import uni.star.simple.net.bean.ReturnGoodsDetailBean
import uni.star.simple.ui.adapter.RefundGoodsAdapter
import uni.star.simple.ui.adapter.RefundListAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.weight.CommonShapeButton

/***
 * 退款退货详情界面（申请详情，退货详情）
 */
class RefundDetailActivity : BaseActivity() {
    /**
     * Last detail returned by either fetch; it is null until the first response arrives, and the
     * copy button does nothing while it is null.
     */
    var returnDetail: ReturnGoodsDetailBean? = null
    /**
     * Read from the intent as a string and parsed with toInt wherever a branch is chosen: 1
     * selects the refund-only endpoint, and any other number selects the return-goods one.
     */
    var refundType: String? = "0"
    /**
     * Identifies the request for both detail endpoints and for the courier submission.
     */
    var refundId: String? = "-1"
    /**
     * Stays "0" unless the intent carries pintuan_price; it is handed to the goods adapter as its
     * priceText.
     */
    var pintuanPrice: String? = "0"
    /**
     * Rebuilt on each bindRefundDetail call and cleared first, so a reload after submission does
     * not append a second copy of the goods.
     */
    var refundGoods = ArrayList<RefundGoodsBean>()
    private val goodsAdapter by lazy { RefundGoodsAdapter() }
    private val listAdapter by lazy { RefundListAdapter() }

    /**
     * Hides the seller, courier and submit sections before any data arrives, so the form stays
     * hidden until bindRefundDetail decides it applies, then loads the detail. It reads
     * refundType, which initView sets from the intent.
     */
    override fun initData() {
        findViewById<ConstraintLayout>(R.id.sellLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.GONE

        if (refundType!!.toInt() != 1) {
            loadRefundGoods()
        } else { //只是退款
            loadRefundReturn()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        refundType = intent.getStringExtra("refundType")
        refundId = intent.getStringExtra("refundId")

        // Only overwritten when the extra exists, so a missing price keeps the default "0" rather
        // than becoming null.
        if (intent.hasExtra("pintuan_price")) {
            pintuanPrice = intent.getStringExtra("pintuan_price")
        }

        LogUtils.logDebug("TAG-->>", "refundType=" + refundType)

        if (refundType!!.toInt() != 1) {
            findViewById<TextView>(R.id.titleTv).text = "退款退货"
        } else {
            findViewById<TextView>(R.id.titleTv).text = "退款申请"
        }
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<TextView>(R.id.copy).setOnSingleClickListener {
            // Copies the refund number only once a detail is loaded and its refundSn is non-empty;
            // otherwise the tap is ignored.
            val detail = returnDetail ?: return@setOnSingleClickListener
            val refundSn = detail.refundSn
            if (refundSn.isNullOrEmpty()) return@setOnSingleClickListener
            AppUtils.copyToClipboard(this, refundSn)
            ToastUtils.showToast("已复制到粘贴板")
        }
        findViewById<TextView>(R.id.companyTv).setOnSingleClickListener {
            loadExpressList()
        }
        findViewById<CommonShapeButton>(R.id.submitBtn).setOnSingleClickListener {
            submitExpress()
        }

        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@RefundDetailActivity)
            adapter = goodsAdapter
        }
        // priceText is set once here; later loads only replace the adapter's list.
        goodsAdapter.priceText = pintuanPrice

        findViewById<RecyclerView>(R.id.picListView).apply {
            // Evidence pictures are laid out four per row.
            layoutManager = GridLayoutManager(this@RefundDetailActivity, 4)
            adapter = listAdapter
        }
    }

    private fun submitExpress() {
        // -1 is the initial value, meaning no courier has been picked from ExpressListDialog yet.
        if (expressId == -1) {
            ToastUtils.showToast("请选择物流公司")
            return
        }
        val invoiceNo = findViewById<EditText>(R.id.logisticsNumTv).text.toString()
        // Only an empty string is rejected; input made only of spaces passes.
        if (invoiceNo.isEmpty()) {
            ToastUtils.showToast("请填写物流单号")
            return
        }

        val params = JSONObject()
        params["expressId"] = expressId
        params["invoiceNo"] = findViewById<EditText>(R.id.logisticsNumTv).text.toString()
        params["refundId"] = refundId

        // The body is the JSON object sent with LoginManager.jsonMediaType, and the loading dialog
        // covers the call.
        apiService().confirmRefundGoods(params.toJSONString()
            .toRequestBody(LoginManager.jsonMediaType)).subscribeCallback(this, dialog = getLoadingDialog()) {
            ToastUtils.showToast(it.message)
            // Tells other screens listening on bus_key_refresh_order to reload, then fetches this
            // detail again with the same endpoint choice as initData, so the form and status
            // reflect the server's new state.
            LiveEventBus.get<Any>("bus_key_refresh_order").post(null)
            if (refundType!!.toInt() != 1) {
                loadRefundGoods()
            } else { //只是退款
                loadRefundReturn()
            }
        }
    }

    //物流信息
    var expressId: Int? = -1

    private fun loadExpressList() {
        // No loading dialog is shown here; on success the list opens in a dialog, and the picked
        // entry's id and name replace expressId and the company label.
        apiService().getExpressList().subscribeCallback(this) {
            ExpressListDialog(this, it.list) { bean ->
                expressId = bean?.expressId
                findViewById<TextView>(R.id.companyTv).text = bean?.expressName
            }.show()
        }
    }

    //退货信息
    private fun loadRefundGoods() {
        // Used when refundType is not 1; it shares bindRefundDetail with loadRefundReturn, so both
        // endpoints must return the same bean shape.
        apiService().getRefundGoods(refundId).subscribeCallback(this, dialog = getLoadingDialog()) {
            returnDetail = it.data
            bindRefundDetail()
        }
    }

    //退款信息
    private fun loadRefundReturn() {
        apiService().getRefundReturn(refundId).subscribeCallback(this, dialog = getLoadingDialog()) {
            returnDetail = it.data
            bindRefundDetail()
        }
    }

    private fun bindRefundDetail() {
        // Returns without touching any view when the response carried no data.
        val detail = returnDetail ?: return
        refundGoods.clear()

        // The seller address, logistics form and submit button are shown only when refundType is 2
        // and isFillInvoiceNo is 1. Otherwise they are set GONE here on every load.
        findViewById<ConstraintLayout>(R.id.sellLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.GONE
        findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.GONE
        if (detail.refundType == 2) {
            if (detail.isFillInvoiceNo == 1) {
                findViewById<ConstraintLayout>(R.id.sellLayout).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.logisticsLayout).visibility = View.VISIBLE
                findViewById<CommonShapeButton>(R.id.submitBtn).visibility = View.VISIBLE
                if (detail.sellerAddress != null) {
                    val addr = detail.sellerAddress
                    findViewById<TextView>(R.id.sellNameTv).text = addr?.sellerName
                    findViewById<TextView>(R.id.sellPhoneTv).text = addr?.daddressTelphone
                    findViewById<TextView>(R.id.sellAddressTv).text = addr?.areaInfo + addr?.daddressDetail
                    findViewById<TextView>(R.id.sellRemarkTv).text = detail.sellerMessage
                }
            }
        }
        findViewById<TextView>(R.id.storeTitle).text = detail.storeName
        findViewById<TextView>(R.id.refundNoTv).text = detail.refundSn
        findViewById<TextView>(R.id.refundReasonTv).text = detail.reasonInfo
        // The amount is shown as returned, prefixed with the yuan sign and with no formatting.
        findViewById<TextView>(R.id.refundMoneyTv).text = "¥" + detail.refundAmount

        // Both time labels use the same addTime; createTimeTv may be overwritten below with the
        // rejection reason.
        findViewById<TextView>(R.id.createTimeTv).text = "申请时间：" + DateUtils.formatDateMinute(detail.addTime.toString())
        findViewById<TextView>(R.id.createTime2Tv).text = DateUtils.formatDateMinute(detail.addTime.toString())
        findViewById<TextView>(R.id.refundDescTv).text = detail.buyerMessage
        // The picture section is hidden when there are no pictures; the adapter still receives the
        // list, which may be null.
        if (detail.picInfoList.isNullOrEmpty()) findViewById<ConstraintLayout>(R.id.picLayout).visibility = View.GONE
        listAdapter.setList(detail.picInfoList)

        // Status mapping: refundState 1 or 2 means in progress; 3 depends on sellerState, with 2
        // meaning success and 3 meaning failure; 4 means failure. Any other combination leaves the
        // status text and icon as they were, for example refundState 3 with sellerState 1.
        if (detail.refundState == 1 || detail.refundState == 2) {
            val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_refund_ing)
            findViewById<TextView>(R.id.refundStatusTv).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            findViewById<TextView>(R.id.refundStatusTv).text = "退款申请中"
        } else if (detail.refundState == 3) {
            if (detail.sellerState == 2) {
                val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_refund_success)
                findViewById<TextView>(R.id.refundStatusTv).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                findViewById<TextView>(R.id.refundStatusTv).text = "退款成功"
            } else if (detail.sellerState == 3) {
                val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_refund_failed)
                findViewById<TextView>(R.id.refundStatusTv).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
                findViewById<TextView>(R.id.refundStatusTv).text = "退款失败"
                if (!detail.sellerMessage.isNullOrEmpty()) { // 驳回原因
                    // For a seller-declined state 3, the reason replaces the apply-time line with
                    // no label, unlike state 4 below, which adds a label in front of it.
                    findViewById<TextView>(R.id.createTimeTv).text = detail.sellerMessage
                }
            }
        } else if (detail.refundState == 4) {
            val drawable = ContextCompat.getDrawable(this, R.mipmap.ic_refund_failed)
            findViewById<TextView>(R.id.refundStatusTv).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            findViewById<TextView>(R.id.refundStatusTv).text = "退款失败"
            if (!detail.sellerMessage.isNullOrEmpty()) { // 驳回原因
                findViewById<TextView>(R.id.createTimeTv).text = "驳回原因：" + detail.sellerMessage
            }
        }
        val orderGoodsList = detail.orderGoodsList
        // A detail without an order goods list is treated as a single-item refund built from its
        // own goods fields. Otherwise there is one row per entry, and a null entry yields a row of
        // null fields. The last constructor argument is always null here.
        if (orderGoodsList.isNullOrEmpty()) {
            val refundGoodsBean = RefundGoodsBean(
                detail.goodsId, detail.goodsImage, detail.goodsName, detail.goodsNum, detail.goodsPrice, detail.goodsSpec, null
            )
            refundGoods.add(refundGoodsBean)
        } else {
            for (bean in orderGoodsList) {
                val refundGoodsBean = RefundGoodsBean(
                    bean?.goodsId, bean?.goodsImage, bean?.goodsName, bean?.goodsNum, bean?.goodsPrice, bean?.goodsSpec, null
                )
                refundGoods.add(refundGoodsBean)
            }
        }
        goodsAdapter.setList(refundGoods)
    }

    /**
     * Uses white status and navigation bars with dark icons; titleBar makes the top bar sit below
     * the status bar.
     */
    override fun initImmersionBar(barConfig: ImmersionBar) {
        super.initImmersionBar(barConfig)
        barConfig.apply {
            statusBarDarkFont(true)
            navigationBarDarkIcon(true)
            titleBar(findViewById<RelativeLayout>(R.id.top))
            statusBarColor(R.color.white)
            navigationBarColor(R.color.white)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_refund_detail
    }
}
