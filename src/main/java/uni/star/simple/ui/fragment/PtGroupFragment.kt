/*
 * Shows a paged list from getPintuanListApi in a RecyclerView inside a SmartRefreshLayout. The
 * list is filtered by one of three tabs, and the second tab also sets a sort order that flips on
 * each tap. A tab tap goes through onSingleClick to updateTabStyles, which sets tabType and
 * sortOrder, restyles the three tabs and calls autoRefresh, so the refresh listener resets page to
 * 1 and loadPintuanList runs again. Pull-down and load-more share loadPintuanList and the fields
 * page, pageSize, tabType and sortOrder, which are read each time a request is built. The other
 * clickable areas first check LoginManager and send a logged-out user to LoginActivity.
 */
package uni.star.simple.ui.fragment

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.fragment_pt_group.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.pintuan.ApplyRegimentActivity
import uni.star.simple.ui.activity.home.pintuan.ApplyRegimentResultActivity
import uni.star.simple.ui.activity.home.pintuan.MyGroupRegimentActivity
import uni.star.simple.ui.activity.home.pintuan.SearchPintuanActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.PtMsgAdapter
import uni.star.simple.ui.adapter.ScrabbleDoughAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.LoginManager

/**
 * Acts as its own click, refresh and load-more listener. initData registers it on the views, so
 * they call back into onSingleClick, onRefresh and onLoadMore.
 */
class PtGroupFragment : BaseFragment(), ViewClickListener, OnLoadMoreListener, OnRefreshListener {

    /**
     * Created on first use and kept on the fragment, so the same adapter instance is attached
     * again if the view is rebuilt. Its items are replaced on page 1 and appended on later pages.
     */
    private val adapter: ScrabbleDoughAdapter by lazy { ScrabbleDoughAdapter() }

    private var msgAdapter: PtMsgAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_pt_group
    }

    //0：第一个标签 1：第二个标签 2：第三个标签
    var tabType = 0
    /**
     * Page number sent with the next request. onRefresh sets it to 1, onLoadMore adds 1, and a
     * failed load-more takes the 1 back off.
     */
    var page = 1
    /**
     * Selected tab, from 1 to 3, which updateTabStyles maps to tabType 0 to 2. Before any tap,
     * selectedTab 1 and tabType 0 already match, but sortOrder stays -1 rather than the 1 that
     * updateTabStyles would set.
     */
    var selectedTab = 1
    override fun initView() {
        super.initView()
        recyclerview.layoutManager = LinearLayoutManager(requireContext())
        recyclerview.adapter = adapter
        // Puts the default sort icon on the second tab before any tab is tapped. It is the same
        // icon updateTabStyles gives tab 2 when tab 1 or 3 is chosen.
        tab2.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(requireContext(),R.mipmap.default_by), null)
        // Starts the first load through the refresh listener. While no tab has been tapped, that
        // request carries tabType 0 and sortOrder -1.
        smartrefreshLayout.autoRefresh()
    }

    override fun initData() {
        AnalyticsTracker.trackEvent(requireContext(),"um_key_click_pintuan")
        top.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.color_trans))
        tab1.setOnSingleClickListener(this)
        tab2.setOnSingleClickListener(this)
        tab3.setOnSingleClickListener(this)
        myPintuanLayout.setOnSingleClickListener(this)
        searchPt.setOnSingleClickListener(this)
        applyRegimentLayout.setOnSingleClickListener(this)
        // onRefresh and onLoadMore both feed loadPintuanList; only the handling of page differs
        // between them.
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
    }

    //排序方式，第二个标签下在 1 和 2 之间切换
    var sortOrder = -1
    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter field outlives the view, so its countdowns are cancelled each time the view
        // is destroyed.
        adapter.cancelCountdowns()
    }

    /**
     * Sent as the last argument of getPintuanListApi with every request; nothing in this class
     * changes it.
     */
    var pageSize = 1

    /**
     * 下拉刷新
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Restarting at 1 makes loadPintuanList take its page-1 branch, which replaces the adapter
        // list instead of appending to it.
        page = 1
        loadPintuanList()
    }

    /**
     * 上拉加载更多
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the request, and the onError branch lowers it again if the
        // request fails. For example, at page 2 a failed load-more goes to 3 and falls back to 2,
        // so the next load-more asks for 3 again.
        page++
        loadPintuanList()
    }

    /**
     * Tab taps only change selectedTab and let updateTabStyles start the reload. The other three
     * targets each need a logged-in user.
     */
    override fun onSingleClick(v: View) {
        if (v == tab1) {
            selectedTab = 1
            updateTabStyles()
        } else if (v == tab2) {
            selectedTab = 2
            updateTabStyles()
        } else if (v == tab3) {
            selectedTab = 3
            updateTabStyles()
        } else if (v == myPintuanLayout) {
            // A logged-out user is sent to LoginActivity, and the return keeps the target screen
            // from opening as well. The same gate is repeated for search and for apply.
            if (!LoginManager.isLoggedIn()) {
                context?.let {
                    AnkoInternals.internalStartActivity(
                        it,
                        LoginActivity::class.java, emptyArray()
                    )
                }
                return
            }
            context?.let { AnkoInternals.internalStartActivity(it, MyGroupRegimentActivity::class.java, emptyArray()) }
        } else if (v == searchPt) {
            if (!LoginManager.isLoggedIn()) {
                context?.let {
                    AnkoInternals.internalStartActivity(
                        it,
                        LoginActivity::class.java, emptyArray()
                    )
                }
                return
            }
            context?.let { AnkoInternals.internalStartActivity(it, SearchPintuanActivity::class.java, emptyArray()) }
        } else if (v == applyRegimentLayout) {
            if (!LoginManager.isLoggedIn()) {
                context?.let {
                    AnkoInternals.internalStartActivity(
                        it,
                        LoginActivity::class.java, emptyArray()
                    )
                }
                return
            }
            // Which apply screen opens depends on the server's status reply, so no screen opens
            // until checkRegimentStatus receives it.
            checkRegimentStatus()
        }
    }

    private fun loadPintuanList() {
            // All filter state is read when the call is made, in this order: tabType, sortOrder,
            // an empty string, page, pageSize. A tab tap made while a request is in flight only
            // affects the next request.
            apiService().getPintuanListApi(tabType, sortOrder,"", page, pageSize).subscribeCallback(
            requireContext(),
            onError = {
                if (page == 1) {
                    // A failed first page shows the empty view in place of the list and ends both
                    // the refresh and load-more states so the indicators stop.
                    try {
                        emptyLayout.visibility = View.VISIBLE
                        recyclerview.visibility = View.GONE
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } catch (e: Exception) {
                        // This mirrors the success path: finishRefresh() and finishLoadMore() are
                        // still attempted even if the empty-view setup threw.
                        try {
                            smartrefreshLayout.finishRefresh()
                            smartrefreshLayout.finishLoadMore()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        e.printStackTrace()
                    }
                } else {
                    // A failed later page rolls page back so that the next load-more retries it.
                    // The rows already shown stay as they are.
                    page--
                    smartrefreshLayout.finishLoadMore()
                }
            }
        ) {

            // Any exception in the view updates lands in the catch. There finishRefresh() and
            // finishLoadMore() are retried on their own, so one failure does not skip both.
            try {
                // Page 1 replaces the whole list, while any other page appends to it.
                if (page == 1) {
                    if (it.data != null) {
                        // A non-null body with an empty list still shows the empty view. A
                        // non-empty list brings the RecyclerView back in case an earlier empty
                        // result hid it.
                        if (it.data?.data!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        // setList swaps in the new rows, dropping those loaded for the previous
                        // tab or sort order.
                        adapter.setList(it.data?.data)
                    } else {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        // With no body at all, load-more is switched off, so the user cannot page
                        // further from an empty result.
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } else {
                    smartrefreshLayout.finishLoadMore()
                    // Later pages are appended, so rows already loaded keep their place.
                    adapter.addData(it.data?.data!!)
                }
                // A non-empty page calls setEnableLoadMore(true); an empty page calls
                // setEnableLoadMore(false).
                if (it.data?.data!!.isNotEmpty()) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                try {
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                e.printStackTrace()
            }
        }
    }

    private fun checkRegimentStatus() {
            // Shows the fragment's loading dialog while the status request runs; only a success
            // callback is passed here.
            apiService().getRegimentStatusApi().subscribeCallback(
            requireContext(),
            dialog = getLoadingDialog()
        ) {
            // A non-null data object goes to ApplyRegimentResultActivity under the extra key item.
            // A null one opens ApplyRegimentActivity with no extras.
            if (it.data != null) {
                context?.let { it1 ->
                    AnkoInternals.internalStartActivity(
                        it1,
                        ApplyRegimentResultActivity::class.java,
                        arrayOf("item" to it.data)
                    )
                }
            } else {
                context?.let { it1 ->
                    AnkoInternals.internalStartActivity(
                        it1,
                        ApplyRegimentActivity::class.java, emptyArray()
                    )
                }
            }
        }
    }


    private fun updateTabStyles() {
        // Each branch first sets tabType and sortOrder for the next request. The chosen tab then
        // gets colour color_140904, 16sp bold text and the selected underline, and the other two
        // get color_37, 14sp plain text and the unselected underline.
        when (selectedTab) {
            1 -> {
                tabType = 0
                // Tabs 1 and 3 both reset sortOrder to 1, so the next tap on tab 2 flips it to 2
                // and shows high2.
                sortOrder = 1
                tab1.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_140904))
                tab2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                tab3.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                val selectedUnderline =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_pintuan_tab_cor5)
                tab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedUnderline)

                val unselectedUnderline =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_pintuan_tab_false_cor5)
                tab3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedUnderline)

                tab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tab1.paint.setFakeBoldText(true)
                tab2.paint.setFakeBoldText(false)
                tab3.paint.setFakeBoldText(false)

                val sortIcon =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.default_by)
                // Tab 2 carries both an end icon and a bottom underline, so both are set in one
                // call. Here it gets the neutral default_by icon.
                tab2.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, unselectedUnderline)
            }
            2 -> {
                tabType = 1

                tab1.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                tab2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_140904))
                tab3.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                val selectedUnderline =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_pintuan_tab_cor5)
                val unselectedUnderline =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_pintuan_tab_false_cor5)
                tab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedUnderline)
                tab3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedUnderline)

                tab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                tab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)

                tab1.paint.setFakeBoldText(false)
                tab2.paint.setFakeBoldText(true)
                tab3.paint.setFakeBoldText(false)
                // Every tap on tab 2, including a repeat tap, flips the order between 1 and 2.
                // Starting from -1, or from 1 after another tab, the first tap gives 2 and the
                // next gives 1.
                sortOrder = if (sortOrder == 1){
                    2
                }else{
                    1
                }
                // The icon follows the new order: low2 for 1 and high2 for 2.
                val sortIcon = if (sortOrder == 1){
                    ContextCompat.getDrawable(requireContext(), R.mipmap.low2)
                }else{
                    ContextCompat.getDrawable(requireContext(), R.mipmap.high2)
                }

                tab2.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, selectedUnderline)
            }
            3 -> {
                // Tab 3 sends tabType 2. Like tab 1, it resets sortOrder to 1 and gives tab 2 back
                // its default icon.
                tabType = 2
                sortOrder = 1
                tab1.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                tab2.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_37))
                tab3.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_140904))
                val selectedUnderline =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_pintuan_tab_cor5)
                tab3.setCompoundDrawablesWithIntrinsicBounds(null, null, null, selectedUnderline)

                val unselectedUnderline =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_pintuan_tab_false_cor5)
                tab1.setCompoundDrawablesWithIntrinsicBounds(null, null, null, unselectedUnderline)

                tab1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tab2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tab3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)

                tab1.paint.setFakeBoldText(false)
                tab2.paint.setFakeBoldText(false)
                tab3.paint.setFakeBoldText(true)

                val sortIcon =
                    ContextCompat.getDrawable(requireContext(), R.mipmap.default_by)
                tab2.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, unselectedUnderline)
            }
        }
        // Reloads from page 1 through the refresh listener after every tab tap, even when the
        // tapped tab was already selected.
        smartrefreshLayout.autoRefresh()
    }
}
