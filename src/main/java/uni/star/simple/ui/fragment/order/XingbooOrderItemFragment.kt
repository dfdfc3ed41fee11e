/*
 * Shows one tab of a paged order list, or for index 5 a paged refund list, inside a
 * pull-to-refresh layout. initView reads the index argument, maps it to a status filter, wires the
 * refresh listeners and adapter, and starts the first refresh. onRefresh, onLoadMore and
 * setUserVisibleHint reset or step the shared page counter and then call loadOrders or
 * loadRefunds. Those loaders switch between the empty view and the list, replace or append rows,
 * and keep load-more enabled only while fewer rows are shown than the server total. Order rows
 * report taps through onOrderAction, which opens confirm dialogs or the express dialog; successful
 * cancel, delete or receipt calls and the "bus_key_refresh_order" event all trigger an
 * auto-refresh.
 */
package uni.star.simple.ui.fragment.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import okhttp3.RequestBody.Companion.toRequestBody
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.dialog.ExpressDialog
import uni.star.simple.dialog.TipDialog
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.OrderItemBean
import uni.star.simple.net.bean.OrderListBean
import uni.star.simple.ui.activity.home.buy.PayActivity
import uni.star.simple.ui.adapter.RefundAdapter
import uni.star.simple.ui.adapter.XingbooOrderAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class XingbooOrderItemFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, XingbooOrderAdapter.OrderActionListener {

    /**
     * Set from the "index" argument in initView: 1 to 4 pick an order status and 5 picks the
     * refund list.
     */
    var index = 0
    var statusType: String? = ""
    /**
     * Shared paging cursor: onRefresh and setUserVisibleHint set it to 1, onLoadMore adds 1 before
     * the request, and a failed later page subtracts 1 again.
     */
    var page: Int? = 1
    var pageSize: Int? = 20
    /**
     * Both adapters are created on first use; orderAdapter is built even on the refund tab,
     * because setOrderActionListener below is called for every index.
     */
    private val orderAdapter: XingbooOrderAdapter by lazy { XingbooOrderAdapter() }
    private val refundAdapter: RefundAdapter by lazy { RefundAdapter() }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        // The !! throws if the fragment has no arguments bundle; newInstance is the path in this
        // class that supplies one.
        index = arguments?.getInt("index")!!
        // For example, index 3 sends status "30"; index 5 never uses statusType, because
        // loadRefunds does not pass it.
        statusType = when (index) {
            1 -> "10"
            2 -> "20"
            3 -> "30"
            4 -> "40"
            else -> ""
        }

        // 注册刷新和加载更多监听
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // Index 5 picks the refund API and adapter. The same test repeats in onLoadMore, onRefresh
        // and setUserVisibleHint, so all four must agree.
        if (index != 5) {
            recyclerview.layoutManager = LinearLayoutManager(context)
            recyclerview.adapter = orderAdapter
        } else {
            recyclerview.layoutManager = LinearLayoutManager(context)
            recyclerview.adapter = refundAdapter
        }
        // Only order rows get the action listener; refund rows have no callback here.
        orderAdapter.setOrderActionListener(this)

        // autoRefresh reaches onRefresh through the listener registered above, so it must come
        // after setOnRefreshListener.
        smartrefreshLayout.autoRefresh()

        // Observing with this fragment as lifecycle owner ties the subscription to it; any post on
        // this key reloads from page 1.
        LiveEventBus.get<Any>("bus_key_refresh_order")
            .observe(this, {

                smartrefreshLayout.autoRefresh()
            })
    }

    /**
     * Builds a separate fragment and leaves the receiver's own state unused; xbOrderType is later
     * read from the arguments by every list request.
     */
    fun newInstance(index: Int, xbOrderType: String?): XingbooOrderItemFragment {
        val fragment = XingbooOrderItemFragment()
        val args = Bundle()
        args.putInt("index", index)
        args.putString("xbOrderType", xbOrderType)
        fragment.arguments = args
        return fragment
    }

    private fun loadOrders() {
        // page is read when the request is sent, but the callbacks read it again on response, so
        // the page == 1 branch follows its value at that later time.
        apiService().getOrderListApi(statusType, page, pageSize, arguments?.getString("xbOrderType"))
            .subscribeCallback(
            context, onError = {
                try {
                    // Only the first page swaps in the empty view here. On later pages this path
                    // keeps the shown rows, ends the load-more and steps the page back.
                    if (page == 1){
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_order,
                            R.string.empty_no_order
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()

                    } else {
                        // For example, if page 3 fails, page goes back to 2, so the next load-more
                        // asks for page 3 again.
                        page = page?.minus(1)
                        // Passing false ends load-more as a failed load.
                        smartrefreshLayout.finishLoadMore(false)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }, onNext = {
                try {
                    // After this, setEnableLoadMore gets true while adapter rows are fewer than
                    // total. For example, pageSize 20 and total 45: after two pages 40 < 45, after
                    // the third 45 is not.
                    if (page == 1) {
                        // A null list throws here; the catch below only prints it, so none of the
                        // later steps in this block run.
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                requireContext(),
                                emptyTv,
                                R.mipmap.no_order,
                                R.string.empty_no_order
                            )
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        // Page 1 replaces all rows with setList; later pages append with addData.
                        orderAdapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        orderAdapter.addData(it.data?.list!!)
                    }
                    // 是否还有更多数据可加载
                    if (orderAdapter.getItemCount() < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        )
    }

    private fun loadRefunds() {
        // The refund request carries no status filter, only paging and xbOrderType.
        apiService().getRefundListApi(page, pageSize, arguments?.getString("xbOrderType"))
            .subscribeCallback(
            context, onError = {
                try {
                    // Like the order path, only the first page shows the empty view; a later
                    // page keeps the shown rows and steps the page back.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            emptyTv,
                            R.mipmap.no_order,
                            R.string.empty_no_order
                        )
                        recyclerview.visibility = View.GONE
                    } else {
                        page = page?.minus(1)
                    }
                    // Unlike the order path, both finish calls run on every failure, whatever the
                    // page.
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }, onNext = {
                try {
                    if (page == 1) {
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                requireContext(),
                                emptyTv,
                                R.mipmap.no_order,
                                R.string.empty_no_order
                            )
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        refundAdapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        refundAdapter.addData(it.data?.list!!)
                    }
                    // Same rule as orders: for example, 20 rows against a total of 20 turns
                    // load-more off.
                    if (refundAdapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        )
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter moves before the request, so loadRefunds and loadOrders already see the new
        // page.
        page = page?.plus(1)
        if (index != 5) {
            loadOrders()
        } else {
            loadRefunds()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        if (index != 5) {
            loadOrders()
        } else {
            loadRefunds()
        }
    }

    /**
     * Each time the tab becomes visible it reloads page 1, as well as the autoRefresh from
     * initView.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            page = 1
            if (index != 5) {
                loadOrders()
            } else {
                loadRefunds()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only order rows are cleared; refundAdapter keeps its data when the view is destroyed.
        orderAdapter.data.clear()
    }

    // 取消订单
    private fun showCancelDialog(paySn: String?) {
        // The lambda given to TipDialog sends the cancel request, and on success the list
        // refreshes from page 1.
        val dialog = TipDialog(
            requireActivity(),
            getString(R.string.tip_title),
            "是否取消订单？",
            "取消",
            "确认"
        ) {
            // 将单号转为请求体
            apiService().getCancelOrderApi(paySn?.toRequestBody(LoginManager.jsonMediaType)).subscribeCallback(
                context, getLoadingDialog(), onNext = {
                    smartrefreshLayout.autoRefresh()
                }
            )
        }
        dialog.show()
    }

    // 删除订单
    private fun showDeleteDialog(paySn: String?) {
        val dialog = TipDialog(
            requireActivity(),
            getString(R.string.tip_title),
            "是否删除订单？",
            "取消",
            "删除"
        ) {
            apiService().getDeleteOrderApi(paySn?.toRequestBody(LoginManager.jsonMediaType)).subscribeCallback(
                context, getLoadingDialog(), onNext = {
                    smartrefreshLayout.autoRefresh()
                }
            )
        }
        dialog.show()
    }

    private fun showExpress(no: String?) {
        // The !! on data throws if the express response has no body data, and then no dialog is
        // shown.
        apiService().getExpressApi(no).subscribeCallback(
            context, getLoadingDialog(), onNext = {
                ExpressDialog(requireActivity(), it.data!!).show()
            }
        )
    }

    // 确认收货
    private fun showConfirmReceiptDialog(orderSn: String?) {
        // Receipt works on one item's orderSn from OrderItemBean, not on the list-level paySn used
        // by cancel and delete.
        val dialog = TipDialog(
            requireActivity(),
            getString(R.string.tip_title),
            "是否确认收货？",
            "取消",
            "确认收货"
        ) {
            apiService().updateConfirmReceipt(orderSn?.toRequestBody(LoginManager.jsonMediaType)).subscribeCallback(
                context, getLoadingDialog(), onNext = {
                    smartrefreshLayout.autoRefresh()
                }
            )
        }
        dialog.show()
    }


    /**
     * A null type does nothing; actions with no branch below fall into the empty else.
     */
    override fun onOrderAction(
        type: XingbooOrderAdapter.OrderAction?,
        item: OrderListBean?,
        orderItemBean: OrderItemBean?
    ) {
        type?.let {
            when (it) {
                XingbooOrderAdapter.OrderAction.CANCEL_ORDER -> {
                    showCancelDialog(item?.paySn)
                }

                XingbooOrderAdapter.OrderAction.LOGISTICE -> {
                    // Only an exact empty code shows the toast; a null code goes on to showExpress
                    // as null.
                    if (orderItemBean?.shippingCode == "") {
                        ToastUtils.showToast("暂无物流信息")
                    } else {
                        showExpress(orderItemBean?.shippingCode)
                    }
                }

                XingbooOrderAdapter.OrderAction.PAY -> {
                    // 跳转到支付页面
                    context?.let { ctx ->
                        AnkoInternals.internalStartActivity(ctx, PayActivity::class.java, arrayOf<Pair<String, Any?>>("paySn" to item?.paySn))
                    }
                }

                XingbooOrderAdapter.OrderAction.DELETE_ORDER -> {
                    showDeleteDialog(item?.paySn)
                }

                XingbooOrderAdapter.OrderAction.RECEIVER -> {
                    showConfirmReceiptDialog(orderItemBean?.orderSn)
                }

                else -> {}
            }
        }
    }
}
