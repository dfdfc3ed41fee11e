/*
 * Runs a paged keyword search and lists the results in a RecyclerView inside a SmartRefreshLayout.
 * Tapping search with non-empty text starts autoRefresh, which reaches onRefresh; that resets page
 * to 1, captures the keyword and calls requestList, which either replaces the adapter list or
 * shows the empty view. Pulling up reaches onLoadMore, which raises page and appends the next page
 * with the same keyword. The page and keyword fields are the state shared between these calls, and
 * onDestroy stops the adapter's countdowns.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_liveroom_search_result.*

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.ScrabbleDoughAdapter
import uni.star.simple.util.AppUtils

class SearchPintuanActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * A value of 1 marks a first page: its result goes to setList and drives the empty view, while
     * higher pages go to addData. onRefresh resets it to 1, and onLoadMore raises it before
     * requesting.
     */
    var page = 1
    /**
     * Stays empty until the first refresh and is only set in onRefresh, so text typed after a
     * search has no effect on load-more until the next refresh.
     */
    private var keyword = ""
    /**
     * One instance, created on first use in initData, serves every page, so setList and addData
     * work on the same list that onDestroy later tells to cancel its countdowns.
     */
    private val adapter: ScrabbleDoughAdapter by lazy {
        ScrabbleDoughAdapter()
    }

    private fun requestList() {
        // The keyword is taken from editSearch on refresh and reused for load-more, so later pages
        // belong to the same query.
            apiService().getPintuanListApi(
                0, 1, keyword, page, 1
            ).subscribeCallback(this,
            onError = {
                if (page == 1) {
                    // A failed first page is shown the same way as an empty result, with the list
                    // hidden behind the empty view.
                    try {
                        emptyLayout.visibility = View.VISIBLE
                        recyclerview.visibility = View.GONE
                        AppUtils.setEmptyView(
                            this@SearchPintuanActivity,
                            emptyTv,
                            R.mipmap.no_live_goods,
                            R.string.empty_no_product
                        )
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } catch (ex: Exception) {
                        // If a view call above throws, this still tries to stop both indicators so
                        // the layout is not left spinning.
                        try {
                            smartrefreshLayout.finishRefresh()
                            smartrefreshLayout.finishLoadMore()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        ex.printStackTrace()
                    }
                } else {
                    // Undoes the raise from onLoadMore so the next pull retries the same page,
                    // e.g. page 3 fails, page falls back to 2, and the next pull asks for 3 again.
                    page--
                    smartrefreshLayout.finishLoadMore()
                }
            },
            onNext = {
                try {
                    if (page == 1) {
                        if (it.data != null) {
                            // The inner list is forced non-null here, so a null list throws into
                            // the catch below.
                            if (it.data?.data!!.isEmpty()) {
                                emptyLayout.visibility = View.VISIBLE
                                AppUtils.setEmptyView(
                                    this,
                                    emptyTv,
                                    R.mipmap.no_live_goods,
                                    R.string.empty_no_product
                                )
                                recyclerview.visibility = View.GONE
                            } else {
                                emptyLayout.visibility = View.GONE
                                recyclerview.visibility = View.VISIBLE
                            }
                            smartrefreshLayout.finishRefresh()

                            // Replaces the old results, so a new keyword never appends to the list
                            // from an earlier search.
                            adapter.setList(it.data?.data)
                        } else {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                this@SearchPintuanActivity,
                                emptyTv,
                                R.mipmap.no_live_goods,
                                R.string.empty_no_product
                            )
                            recyclerview.visibility = View.GONE
                            smartrefreshLayout.finishRefresh()
                            smartrefreshLayout.setEnableLoadMore(false)
                        }
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        // Later pages append to the list; a null list throws here and the catch
                        // stops the load-more indicator.
                        val list = it.data?.data!!
                        adapter.addData(list)
                    }
                    // Runs for every page. If data is null, this !! throws into the catch below,
                    // after the null-data branch above has already passed false to
                    // setEnableLoadMore.
                    if (!it.data?.data!!.isEmpty()) {
                        // An empty page turns load-more off, so the end of results is found by a
                        // page that comes back empty. Page stays at that number until a refresh
                        // sets it to 1, and load-more is turned on again only when a later
                        // response has items.
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)//禁止加载
                    }
                } catch (ex: Exception) {
                    // Wrapped in its own try so a failure while calling finishRefresh and
                    // finishLoadMore during recovery cannot escape the callback.
                    try {
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    ex.printStackTrace()
                }
            }
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // The keyword is read only here, so autoRefresh in initData and a manual pull both search
        // the current text.
        keyword = editSearch.text.toString()
        requestList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request so requestList sends the next page; onError lowers it again on
        // failure.
        page++
        requestList()
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark icons over white status and navigation bars, with the top view offset below the
        // status bar.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_liveroom_search_result
    }

    override fun initData() {
        editSearch.hint = "搜索拼团商品名称"
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
        search.setOnSingleClickListener {
            // Only zero-length text is rejected here; text of spaces still starts a search.
            if (editSearch.text.toString().isEmpty()) {
                ToastUtils.showToast("请输入商品名称")
            } else {
                // Goes through the refresh layout instead of calling requestList directly, so the
                // indicator shows and onRefresh resets page and keyword.
                smartrefreshLayout.autoRefresh()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The activity implements both listener interfaces, so it passes itself to both
        // setOnRefreshListener and setOnLoadMoreListener.
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        back.setOnSingleClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdowns the adapter runs, after the base class has handled its own
        // teardown.
        adapter.cancelCountdowns()
    }
}
