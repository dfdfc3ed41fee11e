/*
 * Shows a paged, pull-to-refresh list filtered by a tab index, backed by a RecyclerView adapter,
 * with an empty view when the first page has nothing. Refresh, load-more and becoming visible all
 * set the shared `page` counter and then call fetchUser. fetchUser fetches the member once and
 * caches it in `user`, then hands off to loadList. loadList reads `page` and `tabIndex` to build
 * the request, then replaces or appends adapter data and switches load-more on or off. Every path
 * tries to stop the refresh layout's spinners so they never stay stuck.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.os.Bundle
import android.view.View
import android.widget.TextView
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
import uni.star.simple.net.bean.UserBean
import uni.star.simple.ui.adapter.MyKRegimentAdapter
import uni.star.simple.util.AppUtils

class MyRegimentTwoFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {
    var tabIndex: Int = 0
    var user: UserBean? = null
    /**
     * One-based page number. It is reset to 1 by refresh and by becoming visible, and incremented
     * by load-more before the request is sent.
     */
    var page = 1
    private val adapter by lazy { MyKRegimentAdapter() }

    /**
     * The member is requested only while `user` is still null, so after one success every refresh
     * or page goes straight to loadList. If the member call fails or returns no data, only the
     * spinners are stopped and no list is requested.
     */
    private fun fetchUser() {
        if (user != null) {
            loadList()
            return
        }
        apiService().getMember()
            .subscribeCallback(context, onError = {
                finishLoading()
            }, onNext = { res ->
                if (res.data != null) {
                    user = res.data
                    loadList()
                } else {
                    finishLoading()
                }
            })
    }

    /**
     * Uses the nullable `view`, so it does nothing once the view is gone. It stops both spinners
     * because the caller does not know whether a refresh or a load-more started the request.
     */
    private fun finishLoading() {
        view?.findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)?.apply {
            finishRefresh()
            finishLoadMore()
        }
    }

    private fun loadList() {
        // A tab index of 0 is sent as an empty string
        var pintuanStatus: Any = tabIndex
        if (tabIndex == 0) {
            pintuanStatus = ""
        }
        // The status is sent as text, so tab 2 sends "2" and tab 0 sends "".
        apiService().getRegimentListApi(
            user?.memberId.toString(),
            page, pintuanStatus.toString()
        )
            .subscribeCallback(context, onError = {
                if (page == 1) {
                    // When the first page fails, the list is hidden and the empty view is shown.
                    // If any lookup throws, for example requireView after the view is destroyed,
                    // the inner try still attempts to stop both spinners.
                    try {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                            View.GONE
                        AppUtils.setEmptyView(
                            requireContext(),
                            requireView().findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_live_goods, R.string.empty_no_open_pintuan
                        )
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore()

                    } catch (e: Exception) {
                        try {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                                .finishRefresh()
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                                .finishLoadMore()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        e.printStackTrace()
                    }
                } else {
                    // A failed later page undoes the increment from onLoadMore, so the next
                    // load-more asks for that same page again.
                    page--
                    finishLoading()
                }
            }) {
            try {
                // The first page replaces the adapter contents, while later pages append to them.
                if (page == 1) {
                    if (it.data != null) {
                        // The `!!` throws if the inner list is null, and the outer catch then
                        // stops the spinners.
                        if (it.data?.data!!.isEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                                View.VISIBLE
                            AppUtils.setEmptyView(
                                requireContext(),
                                requireView().findViewById<TextView>(R.id.emptyTv),
                                R.mipmap.no_live_goods, R.string.empty_no_open_pintuan
                            )
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                                View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                                View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                                View.VISIBLE
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishRefresh()
                        adapter.setList(it.data?.data)
                    } else {
                        // A response with no data at all shows the empty view and turns load-more
                        // off.
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                            View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            requireView().findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_live_goods, R.string.empty_no_open_pintuan
                        )
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                            View.GONE
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .setEnableLoadMore(false)
                    }
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // The `!!` throws on a null list, which skips the load-more toggle below and
                    // falls into the catch.
                    adapter.addData(it.data?.data!!)
                }

                // An empty page turns load-more off, and any non-empty page turns it back on. For
                // example, if page 3 returns 0 items, load-more stays off until a refresh brings
                // back a non-empty page 1.
                if (it.data?.data!!.isEmpty()) {

                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .setEnableLoadMore(true)
                }
            } catch (e: Exception) {
                try {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }
        }
    }

    override fun initView() {
        // A missing "index" key reads as 0, which is the empty-status tab. Null arguments make the
        // `!!` throw.
        tabIndex = arguments?.getInt("index")!!
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(
                requireContext()
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The listeners and the adapter are attached before the first fetch, so its results have a
        // list to land in.
        fetchUser()
    }

    /**
     * This is an instance method, so a caller needs an existing fragment to build a new one. The
     * index is stored as a boxed Int, which getInt reads back.
     */
    fun newInstance(index: Int): MyRegimentTwoFragment {
        val fragment = MyRegimentTwoFragment()
        val bundle = Bundle()
        bundle.putSerializable("index", index)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Resetting to page 1 makes loadList replace the list rather than append to it.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        fetchUser()
    }

    /**
     * The page is advanced before the request and rolled back if the request fails.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        fetchUser()
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The lazy adapter outlives the view, so its list is emptied here and a recreated view
        // starts blank until the next fetch.
        adapter.data.clear()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the fragment becomes visible it reloads page 1. With `user` cached, only the
        // list request is made.
        if (isVisibleToUser) {
            page = 1
            fetchUser()
        }
    }
}
