/*
 * Shows one category's live rooms as a paged list with pull-to-refresh and load-more. initView
 * reads the category from the arguments, registers this fragment as the refresh and load-more
 * listener, and starts an automatic refresh. Both callbacks set the shared page counter and then
 * call loadData. loadData replaces or appends the adapter's rows, switches the empty view, and
 * allows load-more only while rows remain to fetch.
 */
package uni.star.simple.ui.fragment.live.new_

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_live_broadcast_item.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.TiktokLiveRoomAdapter
import uni.star.simple.util.AppUtils

class TiktokLiveRoomItemFragment: BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Called on an existing instance; it stores the category under "item", the key initView reads
     * back.
     */
    fun newInstance(item: CategoryListBean?): TiktokLiveRoomItemFragment {
        return TiktokLiveRoomItemFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable("item", item)
            arguments = bundle
        }
    }

    private val adapter by lazy {
        TiktokLiveRoomAdapter()
    }

    var category: CategoryListBean? = null
    var page: Int = 1
    var pageSize: Int = 20

    override fun getLayoutId(): Int {
        return R.layout.fragment_live_broadcast_item
    }

    override fun initView() {
        // A missing argument leaves category null, so the request is sent with a null category id.
        category = arguments?.getSerializable("item") as CategoryListBean?
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        // The automatic refresh calls onRefresh, which loads the first page.
        smartrefreshLayout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request; the error branch of loadData steps it back.
        page++
        loadData()
    }

    private fun loadData() {
        apiService().getLiveRoomListApi(0, category?.id, "", page, pageSize).subscribeCallback(context, onError = {
            try {
                // A failed first page shows the empty placeholder instead of the list and closes
                // both refresh indicators.
                if (page == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_live_room)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    // Restores the page number so the next load-more asks for the same page again.
                    page--
                    smartrefreshLayout.finishLoadMore(false)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }) {
            try {
                if (page == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_live_room)
                        recyclerview.visibility = View.GONE
                    } else {
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()

                    // The first page replaces the adapter's contents, while later pages are
                    // appended below.
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // Allow loading more only while fewer items are shown than the total
                if (adapter.itemCount<(it.data?.total!!)) {
                    // With a total of 45 and 20 per page, 40 rows after page 2 keep load-more on,
                    // and page 3 brings 45 rows, which turns it off.
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
