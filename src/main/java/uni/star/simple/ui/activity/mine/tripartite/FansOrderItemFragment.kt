/*
 * Shows one status-filtered, paged list of fan orders in a RecyclerView inside a
 * SmartRefreshLayout. initView reads the tab index that withIndex stored in the arguments and maps
 * it to a status. It then registers this fragment as the refresh and load-more listener and starts
 * an automatic refresh. onRefresh resets page to 1 and onLoadMore increments it, and both call
 * loadData. The callbacks of loadData read page to decide between replacing and appending the
 * list, showing the empty layout and stopping the right spinner. Load-more stays enabled only
 * while fewer rows are shown than the total the server reports.
 */
package uni.star.simple.ui.activity.mine.tripartite

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.FansOrderListAdapter
import uni.star.simple.util.AppUtils

/**
 * 粉丝订单列表，支持下拉刷新和上拉加载
 */
class FansOrderItemFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Set once in initView from the tab index and sent unchanged with every request.
     */
    var status: String? = ""

    /**
     * One-based page to request. Page 1 means the list is replaced, and higher pages are appended.
     */
    var page = 1

    /**
     * Number of rows asked for in each request, and so the step by which itemCount grows per load.
     */
    var pageSize = 20

    /**
     * Created once and kept for the life of the fragment. setList replaces its rows and addData
     * appends to them.
     */
    private val adapter: FansOrderListAdapter by lazy { FansOrderListAdapter() }

    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)

        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // getInt yields null when there are no arguments. Null and any index above 3 fall to the
        // else branch, so index 4 gives "REFUND".
        val index = arguments?.getInt("index")
        status =
            when (index) {
                0 -> ""
                1 -> "PAY_SUCC"
                2 -> "CONFIRM"
                3 -> "SETTLE"
                else -> "REFUND"
            }

        // Must come after the listeners are registered and status is set, because this triggers
        // onRefresh and then loadData, which sends status.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()

    }

    /**
     * Returns a new instance and leaves the receiver unchanged, so callers must use the returned
     * fragment. The index is stored with putSerializable and read back in initView with getInt.
     */
    fun withIndex(index: Int): FansOrderItemFragment {
        val frag = FansOrderItemFragment()
        val bundle = Bundle()
        bundle.putSerializable("index", index)
        frag.arguments = bundle
        return frag
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Going back to page 1 makes onNext replace the list and recheck the empty state.
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request. onError decrements it again, so the next load-more asks
        // for the same page.
        page++
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun loadData() {

        apiService().getfansOrderPageList(
            status,
            page,
            pageSize
        ).subscribeCallback(context,
            onError = {
                try {
                    // A failed first page is shown the same way as an empty result: the empty
                    // layout is visible and the list is hidden.
                    if (page == 1) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), requireView().findViewById(R.id.emptyTv), R.mipmap.no_order, R.string.empty_no_order)
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } else {
                        // Undoes the increment made in onLoadMore. finishLoadMore(false) reports
                        // the load as failed to the refresh layout.
                        page--
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore(false)
                    }
                } catch (e: Exception) {
                    // Exceptions thrown in the callback are printed and not rethrown. For example,
                    // requireView throws when the view no longer exists.
                    e.printStackTrace()
                }
            }, onNext = {
                try {
                    if (page == 1) {
                        // A null data or list throws here, and the exception is handled by the
                        // catch below.
                        if (it.data?.list!!.isEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(requireContext(), requireView().findViewById(R.id.emptyTv), R.mipmap.no_order, R.string.empty_no_order)
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }

                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        // Replaces every row that earlier pages added.
                        adapter.setList(it.data?.list)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }
                    // Example with a total of 45 and a page size of 20: after page 1 itemCount is
                    // 20 and load-more stays enabled, and after page 3 it is 45 and load-more is
                    // disabled.
                    if (adapter.itemCount < it.data?.total!!) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

    }

    override fun getLayoutId() = R.layout.layout_list

}
