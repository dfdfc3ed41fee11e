/*
 * Shows one category's products in a two-column staggered grid, loaded page by page from
 * apiService().getProductListApi whenever the SmartRefreshLayout reports a refresh or a load-more.
 * The three sort tabs change sortType and priceOrder, restyle themselves, and call autoRefresh,
 * which leads to onRefresh resetting page and lastId before loadProducts runs. loadProducts reads
 * the shared fields category, sortType, priceOrder, page, pageSize and lastId. The first page
 * replaces the adapter's list or shows the empty layout, and later pages are appended. A failed
 * later page rolls page back by one, and a "bus_key_back_top" event scrolls the list to the top.
 */
package uni.star.simple.ui.fragment.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.TiktokProductAdapter

/**
 * The fragment is its own click and refresh listener, so the three tabs and the refresh layout all
 * call back into the methods below.
 */
class TiktokProductFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener, ViewClickListener {
    /**
     * Created on first use in initView and kept for the fragment's life, so setList and addData
     * act on the same list across pages.
     */
    private val adapter by lazy {
        TiktokProductAdapter()
    }
    /**
     * Filled from the "item" argument in initView; its id is the category sent with every request,
     * and a null category sends a null id.
     */
    var category: CategoryListBean? = null
    /**
     * Stays 0 until a tab is clicked; select1Tv sets 4, select2Tv sets 2, select3Tv sets 1, and
     * the value is sent as a string.
     */
    var sortType = 0
    /**
     * Only ever 0 or 1, toggled by tab clicks; 1 shows the low icon and 0 the high icon.
     */
    var priceOrder = 0
    // lastId of the previous response, sent with the next page request
    var lastId = 0

    /**
     * One-based page number: set to 1 on refresh, raised on load-more, and lowered again when a
     * load-more fails.
     */
    var page = 1
    var pageSize = 20

    override fun getLayoutId(): Int {
        return R.layout.fragment_tiktok_main_product
    }

    /**
     * Listeners are registered before autoRefresh, so the refresh it starts reaches onRefresh and
     * makes the first request, with category already read from the arguments.
     */
    override fun initView() {

        requireView().findViewById<android.widget.TextView>(R.id.select1Tv).setOnSingleClickListener(this)
        requireView().findViewById<android.widget.TextView>(R.id.select2Tv).setOnSingleClickListener(this)
        requireView().findViewById<android.widget.TextView>(R.id.select3Tv).setOnSingleClickListener(this)

        // The nullable cast gives null when there are no arguments or no "item" entry.
        category = arguments?.getSerializable("item") as uni.star.simple.net.bean.CategoryListBean?

        val layoutManager = androidx.recyclerview.widget.StaggeredGridLayoutManager(2, androidx.recyclerview.widget.RecyclerView.VERTICAL)
        // With GAP_HANDLING_NONE the grid does not move items between columns to close gaps after
        // layout.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).adapter = adapter
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()

        // Any payload on this key scrolls the grid back to position 0; the observer is bound to
        // this fragment's lifecycle.
        LiveEventBus.get<Any>("bus_key_back_top").observe(this){
            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).smoothScrollToPosition(0)
        }
    }

    /**
     * Builds a new fragment that carries the category under "item", the key initView reads; the
     * receiving instance itself is not used.
     */
    fun newInstance(item: CategoryListBean?): TiktokProductFragment {
        val fragment = TiktokProductFragment()
        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Clearing page and lastId makes the next response take the page-1 path, so it replaces the
     * list instead of appending.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        lastId = 0
        loadProducts()
    }

    /**
     * Only delegates to the base listener.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    // Switching to another sort tab resets the order; clicking the same tab flips it
    override fun onSingleClick(v: View) {
        // Each branch finds which tab was clicked by comparing v with the view looked up by id.
        if (v == requireView().findViewById<android.widget.TextView>(R.id.select1Tv)) {
            // Example: from sortType 0, a click here resets priceOrder to 0 and the toggle makes
            // it 1 (low icon). A second click flips it to 0 (high icon). A later click on
            // select2Tv resets it to 0 and toggles it to 1 again, so a newly chosen tab always
            // starts at 1.
            if (sortType != 4) {
                priceOrder = 0
            }
            sortType = 4
            priceOrder = if (priceOrder == 0) 1 else 0
            val drawable = if (priceOrder == 1) ContextCompat.getDrawable(requireContext(), R.mipmap.low) else ContextCompat.getDrawable(requireContext(), R.mipmap.high)
            requireView().findViewById<android.widget.TextView>(R.id.select1Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            // The two unselected tabs get the neutral default_price icon and color_66 text, and
            // the selected tab gets color_ff7333.
            val drawable2 = ContextCompat.getDrawable(requireContext(), R.mipmap.default_price)
            requireView().findViewById<android.widget.TextView>(R.id.select2Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null)
            requireView().findViewById<android.widget.TextView>(R.id.select3Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null)
            requireView().findViewById<android.widget.TextView>(R.id.select1Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff7333))
            requireView().findViewById<android.widget.TextView>(R.id.select2Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_66))
            requireView().findViewById<android.widget.TextView>(R.id.select3Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_66))
            // autoRefresh goes through onRefresh, so the new sort is requested from page 1 with
            // lastId 0.
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        } else if (v == requireView().findViewById<android.widget.TextView>(R.id.select2Tv)) {
            // Same steps as the first branch, with sortType 2.
            if (sortType != 2) {
                priceOrder = 0
            }
            sortType = 2
            priceOrder = if (priceOrder == 0) 1 else 0
            val drawable = if (priceOrder == 1) ContextCompat.getDrawable(requireContext(), R.mipmap.low) else ContextCompat.getDrawable(requireContext(), R.mipmap.high)
            requireView().findViewById<android.widget.TextView>(R.id.select2Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            val drawable2 = ContextCompat.getDrawable(requireContext(), R.mipmap.default_price)
            requireView().findViewById<android.widget.TextView>(R.id.select1Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null)
            requireView().findViewById<android.widget.TextView>(R.id.select3Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null)
            requireView().findViewById<android.widget.TextView>(R.id.select1Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_66))
            requireView().findViewById<android.widget.TextView>(R.id.select2Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff7333))
            requireView().findViewById<android.widget.TextView>(R.id.select3Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_66))
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        } else if (v == requireView().findViewById<android.widget.TextView>(R.id.select3Tv)) {
            // Same steps again, with sortType 1.
            if (sortType != 1) {
                priceOrder = 0
            }
            sortType = 1
            priceOrder = if (priceOrder == 0) 1 else 0
            val drawable = if (priceOrder == 1) ContextCompat.getDrawable(requireContext(), R.mipmap.low) else ContextCompat.getDrawable(requireContext(), R.mipmap.high)
            requireView().findViewById<android.widget.TextView>(R.id.select3Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
            val drawable2 = ContextCompat.getDrawable(requireContext(), R.mipmap.default_price)
            requireView().findViewById<android.widget.TextView>(R.id.select1Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null)
            requireView().findViewById<android.widget.TextView>(R.id.select2Tv).setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable2, null)
            requireView().findViewById<android.widget.TextView>(R.id.select1Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_66))
            requireView().findViewById<android.widget.TextView>(R.id.select2Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_66))
            requireView().findViewById<android.widget.TextView>(R.id.select3Tv).setTextColor(ContextCompat.getColor(requireContext(), R.color.color_ff7333))
            requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Page is bumped before the request, so a value above 1 makes the response go through
        // addData instead of setList.
        page++
        loadProducts()
    }

    /**
     * The request sends the category id, a fixed empty string and a fixed 0, then page, pageSize,
     * sortType and priceOrder as strings, and the lastId cursor.
     */
    private fun loadProducts() {
        apiService().getProductListApi(category?.id, "", page, pageSize, 0, sortType.toString(), priceOrder.toString(), lastId).subscribeCallback(context = context, onError = {
            try {
                // A failed first page shows the empty layout and ends both indicators, because
                // autoRefresh may have started either one.
                if (page == 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    uni.star.simple.util.AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_product)
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } else {
                    // Rolling back keeps the next load-more on the failed page. For example, if
                    // page 3 fails, page returns to 2 and the next onLoadMore asks for 3 again.
                    page--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }
            } catch (e: Exception) {
                // requireView throws once the view is gone. This fallback still tries to stop both
                // indicators and logs any second failure.
                try {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }
        }, onNext = {
            try {
                // A null lastId in present data throws here, before any view is touched, so the
                // catch below handles that response. The cursor is saved before the page branch so
                // the next onLoadMore sends it.
                if (it.data != null) lastId = it.data?.lastId!!
                // Only the first page decides between the empty layout and the grid; later pages
                // leave visibility alone.
                if (page == 1) {
                    if (it.data != null) {
                        // Data with a null list throws here, and the outer catch then only stops
                        // the indicators.
                        if (it.data?.list!!.isEmpty()) {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            uni.star.simple.util.AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_product)
                            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        // setList replaces whatever an earlier sort or refresh had shown.
                        adapter.setList(it.data?.list)
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        uni.star.simple.util.AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_live_goods, R.string.empty_no_product)
                        requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        // A first page with no data at all turns load-more off, so no later page
                        // is requested for it.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                    }
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // Appends behind the items already shown, keeping the order in which the pages
                    // arrived.
                    adapter.addData(it.data?.list!!)
                }
                // This runs for every page, so an empty later page also passes false to
                // setEnableLoadMore, and any page with items passes true.
                if (it.data?.list!!.isEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                }
            } catch (e: Exception) {
                // Any exception in this handler, including the non-null assertions above, ends up
                // here. Both indicators are stopped so the refresh layout does not stay in a
                // loading state.
                try {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }
        })
    }

    /**
     * Only delegates to the base class; nothing is cleared here.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }
}
