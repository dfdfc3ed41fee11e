/*
 * Shows a paged list of purchase records in a pull-to-refresh list and lets the user confirm
 * receipt of an order. initView wires the refresh layout and adapter to this fragment, then
 * autoRefresh starts the first load through onRefresh. onRefresh and onLoadMore set pageNum before
 * calling loadRecords, whose callbacks read the same pageNum to decide between replacing and
 * appending rows. Confirming a receipt posts the order number and, on success, reloads from the
 * first page.
 */
package uni.star.simple.ui.activity.mine.purchase

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PurchaseRecordListBean
import uni.star.simple.ui.adapter.PurchaseRecordAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.dialog.TipDialog

class PurchaseRecordFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, PurchaseRecordAdapter.OnConfirmReceiptListener {
    /**
     * The page the most recent request asked for; the callbacks in loadRecords rely on it not
     * changing until the response arrives.
     */
    var pageNum = 1
    var pageSize = 10

    var index: String? = ""
    private val adapter: PurchaseRecordAdapter by lazy { PurchaseRecordAdapter() }

    /**
     * Builds a new fragment rather than configuring this one; the stored "index" argument is what
     * loadRecords sends with each page request.
     */
    fun newInstance(index: String?): PurchaseRecordFragment {
        val fragment = PurchaseRecordFragment()
        val bundle = Bundle()
        bundle.putString("index", index)
        fragment.arguments = bundle
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {

        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        adapter.setOnConfirmReceiptListener(this)
        // Triggers onRefresh, so the first page loads without a user gesture.
        smartrefreshLayout.autoRefresh()
    }

    private fun loadRecords() {
        // The query reads "index" from the arguments, not from the index field.
        apiService().getHometownRecordPage(pageNum, pageSize, arguments?.getString("index")).subscribeCallback(context, onError = {
            try {
                // Only a failed first page switches to the empty state
                if (pageNum == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_order, R.string.empty_no_buy_purchase)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    // Rolls back the increment made in onLoadMore so the next load-more asks for
                    // the same failed page again.
                    pageNum--
                    smartrefreshLayout.finishLoadMore(false)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }, onNext = {
            try {
                // Page 1 replaces the whole list and decides between the empty view and the list;
                // later pages only append.
                if (pageNum == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_order, R.string.empty_no_buy_purchase)
                        recyclerview.visibility = View.GONE
                    } else {
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // Load-more stays enabled while fewer rows are shown than the server total. For
                // example, with total 25 and pageSize 10, it stays on after pages 1 and 2 (10 and
                // 20 rows) and turns off after page 3 (25 rows).
                if (adapter.itemCount < it.data?.total!!) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onConfirmReceipt(item: PurchaseRecordListBean?) {
        // The lambda runs only when the confirm button is chosen.
        TipDialog(requireContext(), getString(R.string.tip_title), "是否确认收货？", "取消", "确认收货") {
            apiService().updateConfirmReceipt(
                // Order number sent as the request body
                item?.orderSn?.toRequestBody(LoginManager.jsonMediaType)
            ).subscribeCallback(context, getLoadingDialog())
            {
                // Reloads from page 1 so the confirmed order shows its updated state.
                smartrefreshLayout.autoRefresh()
            }
        }.show()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        loadRecords()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; loadRecords undoes this on failure.
        pageNum++
        loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
