/*
 * Shows a paged list of fans for one category, chosen by the "index" argument, loaded through
 * apiService into a FansAdapter inside a pull-to-refresh layout. initView wires the listeners and
 * adapter, then starts an automatic refresh. A refresh goes to onRefresh, which resets page to 1,
 * and a pull-up goes to onLoadMore, which advances page; both then call loadFans. In loadFans,
 * page 1 replaces the list or shows an empty view, and later pages append. Load-more stays enabled
 * only while the adapter holds fewer items than the server's total.
 */
package uni.star.simple.ui.activity.mine.fans

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.BaseBean
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.FansBean
import uni.star.simple.ui.adapter.FansAdapter
import uni.star.simple.util.AppUtils

class FansFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Sent to the fans API as the category, and used to pick the empty-view text for values 1, 2
     * or 3; any other value leaves the empty text as it was.
     */
    var index: Int? = 0
    private val adapter: FansAdapter by lazy {
        FansAdapter()
    }
    /**
     * A 1-based page number: onRefresh resets it, onLoadMore increments it, and a failed load-more
     * steps it back.
     */
    var page: Int? = 1
    var pageSize: Int? = 10

    /**
     * Returns a new fragment with index stored in its arguments, which initView reads back with
     * getInt.
     */
    fun newInstance(index: Int?): FansFragment {
        val fragment = FansFragment()
        val bundle = Bundle()
        bundle.putSerializable("index", index)
        fragment.arguments = bundle
        return fragment
    }

    override fun getLayoutId() = R.layout.layout_list

    override fun initView() {
        // Without arguments this yields null, and the null is passed on to the API call.
        index = arguments?.getInt("index")

        // Both listeners are registered before autoRefresh on the last line, so the automatic
        // refresh reaches onRefresh.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        //适配器
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // This triggers onRefresh, which performs the first load with page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()//自动刷新
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadFans()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // For example, page 1 becomes 2; a null page stays null.
        page = page?.plus(1)
        loadFans()
    }

    private fun loadFans() {
        // The callbacks read page again when the response arrives, so which branch runs depends on
        // page at that moment.
        apiService().getFansListApi(index, page, pageSize).subscribeCallback(
            context,
            onError = {
                try {
                    // A failure on the first page shows the empty view, hides the list and ends
                    // both refresh and load-more indicators.
                    if (page == 1) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)
                            .visibility = View.VISIBLE
                        when (index) {
                            1 -> AppUtils.setEmptyView(
                                requireContext(),
                                requireView().findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_fans,
                                R.string.empty_no_zt_fans
                            )
                            2 -> AppUtils.setEmptyView(
                                requireContext(),
                                requireView().findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_fans,
                                R.string.empty_no_jt_fans
                            )
                            3 -> AppUtils.setEmptyView(
                                requireContext(),
                                requireView().findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_fans,
                                R.string.empty_no_qz_fans
                            )
                        }
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                            View.GONE
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore()
                    } else {
                        // Rolls back the increment from onLoadMore, so the next pull asks for the
                        // same page again: if page 3 fails, page returns to 2 and the next pull
                        // requests 3.
                        page = page?.minus(1)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore()
                    }
                } catch (e: Exception) {
                    // Exceptions raised inside the callback, such as from requireView once the
                    // view is gone, are printed and go no further.
                    e.printStackTrace()
                }
            },
            onNext = { it: BaseBean<FansBean> ->
                try {
                    if (page == 1) {
                        // The non-null assertion throws if the list is null, and that exception
                        // lands in the catch below.
                        if (it.data?.list!!.isEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)
                                .visibility = View.VISIBLE
                            when (index) {
                                1 -> AppUtils.setEmptyView(
                                    requireContext(),
                                    requireView().findViewById<TextView>(R.id.emptyTv),
                                    R.mipmap.no_fans,
                                    R.string.empty_no_zt_fans
                                )
                                2 -> AppUtils.setEmptyView(
                                    requireContext(),
                                    requireView().findViewById<TextView>(R.id.emptyTv),
                                    R.mipmap.no_fans,
                                    R.string.empty_no_jt_fans
                                )
                                3 -> AppUtils.setEmptyView(
                                    requireContext(),
                                    requireView().findViewById<TextView>(R.id.emptyTv),
                                    R.mipmap.no_fans,
                                    R.string.empty_no_qz_fans
                                )
                            }
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout)
                                .visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                                View.VISIBLE
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishRefresh()
                        // setList replaces all rows, so a refresh discards every page loaded
                        // before.
                        adapter.setList(
                            it.data?.list
                        )
                        //替换数据：
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore()   //添加更多的时候就要进行累加
                        // On later pages the rows are appended to the ones already shown.
                        adapter.addData(
                            it.data?.list!!
                        )
                    }
                    // With total 25 and pageSize 10, item counts of 10 and then 20 keep load-more
                    // on. After page 3 the count is 25, which is not below 25, so load-more is
                    // switched off.
                    if ((adapter.itemCount) < (it.data?.total!!)) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .setEnableLoadMore(true)//是否启用上拉加载功能
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .setEnableLoadMore(false)//是否启用上拉加载功能
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }
}
