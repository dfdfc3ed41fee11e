/*
 * Shows the user's point change records as a paged list that can be pulled to refresh and scrolled
 * to load more. Each resume triggers the refresh layout's auto refresh, which reaches onRefresh,
 * resets page to 1 and calls loadPoints. Load-more advances page before calling loadPoints, and a
 * failed later page rolls it back. loadPoints replaces the adapter's data for page 1 and appends
 * for later pages. It also switches between the list and the empty-state layout and turns
 * load-more on or off from whether the page had rows.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.AssembleBean
import uni.star.simple.net.bean.PointItemBean
import uni.star.simple.ui.adapter.PointAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.DateUtils

class PointFragment : BaseFragment() ,
    OnLoadMoreListener, OnRefreshListener {

    /**
     * Created on first access and then reused as the single adapter for this fragment, so setList
     * and addData always act on the list the RecyclerView shows.
     */
    private val adapterLazy by lazy { PointAdapter() }

    /**
     * One-based page cursor shared by onRefresh, onLoadMore and both loadPoints callbacks; the
     * request always sends its current value.
     */
    var page: Int = 1

    /**
     * Fixed row count sent with every page request.
     */
    var pageSize: Int = 10

    private fun groupByDate(list: List<PointItemBean>?): ArrayList<AssembleBean> {
        if (list.isNullOrEmpty()) return ArrayList()

        val newList = ArrayList<AssembleBean>()
        // 直接取出日期, 去重
        val set = HashSet<String>()
        for (item in list) {
            val date = DateUtils.formatYearMonth(item?.plAddtime.toString())
            if (!set.contains(date)) {
                set.add(date.toString())
                newList.add(AssembleBean(date, ArrayList()))
            }
        }

        for (ass in newList) {
            for (item in list) {
                if (ass.time == DateUtils.formatYearMonth(item?.plAddtime.toString())) {
                    ass.list!!.add(item)
                }
            }
        }
        return newList
    }

    /**
     * Requests page `page` with `pageSize` rows. Page 1 hands its list to adapter.setList, and
     * later pages hand theirs to adapter.addData.
     */
    private fun loadPoints() {
        val observable = apiService().getPointslogListApi(page, pageSize)

        observable.subscribeCallback(
            context, onError = {
                try {
                    // A failed first page looks the same as an empty first page, and both header
                    // and footer animations are closed because either could be running.
                    if (page == 1) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                            View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                            View.GONE
                        AppUtils.setEmptyView(
                            requireContext(),
                            requireView().findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_order,
                            R.string.empty_no_point_change_record
                        )
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore()
                    } else {
                        // Rolls the cursor back so the next load-more asks for the same page
                        // again; for example, page 2 loaded, load-more sets 3, the error returns
                        // it to 2, and the next load-more requests 3 again.
                        page--
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                            .finishLoadMore()
                    }
                } catch (e: Exception) {
                    // Swallowing here keeps a view lookup that fails, such as requireView after
                    // the view is gone, from escaping the network callback.
                    e.printStackTrace()
                }
            }) {
            // Same guard as the error path, because the response can arrive after the fragment's
            // view is destroyed, and requireView then throws.
            try {
                if (page == 1) {
                    // A null list is treated the same as an empty one.
                    if (it.data?.list.isNullOrEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                            View.VISIBLE
                        AppUtils.setEmptyView(
                            requireContext(),
                            requireView().findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_order,
                            R.string.empty_no_point_change_record
                        )
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility =
                            View.VISIBLE
                    }


                    // Header is closed before the data is set, so the refresh animation ends even
                    // when setList throws and the catch below takes over.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(it.data?.list)

                } else {
                    // Footer is closed before appending, so it never stays spinning if the append
                    // throws.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // setEnableLoadMore gets true when this page returned rows and false when it came back empty.
                if (!it.data?.list.isNullOrEmpty()
                ) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
                        .setEnableLoadMore(false)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The fragment itself is passed to both setOnRefreshListener and setOnLoadMoreListener, since it implements the refresh and
     * load-more callbacks.
     */
    override fun initView() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .setOnLoadMoreListener(this)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(context)
        // The lazy adapter is attached once here, so later responses update it in place rather
        // than swapping adapters.
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        // Tapping the centre area opens AchieveActivity; the single-click helper filters repeated
        // taps.
        requireView().findViewById<ConstraintLayout>(R.id.centerLayout)
            .setOnSingleClickListener {
                startActivity(Intent(context, AchieveActivity::class.java))
            }
    }


    private val adapter: PointAdapter
        get() = adapterLazy

    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet_point
    }

    /**
     * A refresh always restarts from the first page; the page-1 branch of loadPoints then replaces
     * the whole list.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadPoints()
    }

    /**
     * Runs on every resume, including a return from AchieveActivity, so the records are reloaded
     * from page 1 each time the fragment becomes visible.
     */
    override fun onResume() {
        super.onResume()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout)
            .autoRefresh()
    }

    /**
     * Advances before the request, so loadPoints sees the new page number and takes the append
     * branch.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadPoints()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
