/*
 * Loads pages of ranked products for one time range and the selected category. The time range
 * comes from the tabIndex read from the fragment's arguments. onRefresh and onResume reset pageNum
 * to 1 and lastId to 0 before calling loadData, while onLoadMore advances pageNum; loadData then
 * replaces or appends adapter items depending on pageNum. The lastId from each response is sent
 * back as the cursor for the next page, and categoryId stays empty until the activity posts a
 * category on the bus.
 */
package uni.star.simple.ui.activity.home.explosive

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.util.AppUtils

/**
 * 爆单榜 - 商品列表Fragment
 * 根据Tab索引（全天/7天/30天）展示对应的爆单商品列表，支持下拉刷新/上拉加载分页
 */
class ExplosiveOrderFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {

    /** Tab索引：0=全天, 1=7天, 其余=30天 */
    var tabIndex = 0

    /** 分页游标 */
    var lastId = 0

    /** 分类ID */
    var categoryId = ""

    /** 页码 */
    var pageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_explosive_order
    }

    override fun initView() {
        // This throws if the fragment was created without newInstance's bundle; getInt reads the
        // Int that newInstance stored with putSerializable.
        tabIndex = this.arguments!!.getInt("index")
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        // The observer is bound to this fragment's lifecycle. Each tab stores the chosen
        // category's id and then calls autoRefresh() on its own refresh layout.
        LiveEventBus.get("bus_key_refresh_max_order", CategoryListBean::class.java).observe(this) {
            categoryId = it.id.toString()
            requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        }
    }

    /**
     * Created lazily on first access in initView, where it is attached to the RecyclerView before
     * any data arrives.
     */
    private val adapter: ExplosiveListAdapter by lazy {
        ExplosiveListAdapter()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNum = 1
        lastId = 0
        loadData()
    }

    /**
     * Every resume reloads from the first page, so the list is replaced even when no refresh
     * gesture happened.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        lastId = 0
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request; the error path subtracts it back, so the next load-more
        // asks for the same page again.
        pageNum += 1
        loadData()
    }

    /**
     * 根据Tab索引请求对应时间范围的爆单商品列表数据
     */
    private fun loadData() {
        // Only 0 and 1 are matched; any other index, such as 2, falls through to "30".
        var day = "0"
        if (tabIndex == 0) {
            day = "0"
        } else if (tabIndex == 1) {
            day = "7"
        } else {
            day = "30"
        }

        // categoryId is empty until the first bus event, and lastId is 0 on the first page because
        // onRefresh and onResume reset it.
        apiService().getMaxOrderNum(day, categoryId, pageNum, lastId).subscribeCallback(
            context, onError = {
                if (pageNum == 1) {
                    try {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_product)
                        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } catch (e: Exception) {
                        try {
                            requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                            requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        e.printStackTrace()
                    }
                } else {
                    pageNum -= 1
                    try {
                        // Only the load-more indicator runs for later pages, so only it is
                        // finished here.
                        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }, onNext = {
                try {
                // A null data or lastId throws here; the outer catch then stops both indicators
                // and leaves the list untouched.
                lastId = it.data?.lastId!!
                if (pageNum == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_product)
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        // A non-empty first page hides any empty layout left over from an earlier
                        // empty or failed load.
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }
                    requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    // On the first page setList replaces all items, so a refresh or category
                    // change drops the earlier pages.
                    adapter.setList(it.data?.list)
                } else {
                    requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // Later pages are appended after the items already shown.
                    adapter.addData(it.data?.list!!)
                }
                // The flag passed to setEnableLoadMore is true for a non-empty page and false for an empty one.
                if (it.data?.list!!.isNotEmpty()) {
                    requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
                } catch (e: Exception) {
                    try {
                        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    e.printStackTrace()
                }
            })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Called on a throwaway instance in the activity; it returns a new fragment, and only the
     * returned one carries the index argument.
     */
    fun newInstance(index: Int): ExplosiveOrderFragment {
        val fragment = ExplosiveOrderFragment()
        val bundle = Bundle()
        bundle.putSerializable("index", index)
        fragment.arguments = bundle
        return fragment
    }
}
