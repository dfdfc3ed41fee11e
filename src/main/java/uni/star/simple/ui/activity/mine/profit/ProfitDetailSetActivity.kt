/*
 * Shows a paged list of profit settlement rows, fetched from one of five request methods chosen by
 * the "type" string in the launching intent. Pull-to-refresh resets pageNum to 1 and load-more
 * increments it, and both then dispatch on type to a loader that reads the shared pageNum and
 * pageSize. Each loader's success callback replaces the adapter's rows and toggles the empty
 * layout when pageNum is 1, and otherwise appends to the rows already shown. initView reads type
 * from the intent, and initData then passes it to the adapter and starts the first refresh.
 */
package uni.star.simple.ui.activity.mine.profit

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import org.jetbrains.anko.internals.AnkoInternals

import uni.star.simple.R
import uni.star.simple.WebActivity
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.ProfitDetailSetAdapter
import uni.star.simple.util.AppUtils

/**
 * Implements both SmartRefreshLayout listeners itself, so initData can register this activity as
 * the refresh listener and the load-more listener.
 */
class ProfitDetailSetActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Stays null when the intent has no "type" extra. onRefresh and onLoadMore compare it against
     * five literals, and any other value, null included, starts no request.
     */
    var type: String? = ""
    /**
     * Built on first access in initData. All five loaders then call setList and addData on this
     * one instance, so every page lands in the same list.
     */
    private val adapter by lazy { ProfitDetailSetAdapter() }

    private fun loadBigOrderDetail() {
        // Sends an empty string first, then the current pageNum and pageSize. pageNum is read when
        // the call is made, so onRefresh or onLoadMore must set it before calling this method.
        apiService().getBigDoudianOrderSettlementDetail("",pageNum, pageSize)
                .subscribeCallback(this, onError = {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_profit
                    )
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }
                ) {
                    // pageNum is checked when the response arrives. For example, with pageSize 10,
                    // page 1 replaces the rows with items 1–10, and a load-more then sets pageNum
                    // to 2, whose items 11–20 are appended below.
                    if (pageNum == 1) {
                        // A null data, a null list or an empty list shows the empty layout.
                        if (it.data?.detailMonthVoList.isNullOrEmpty()) {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                    this,
                                    findViewById<TextView>(R.id.emptyTv),
                                    R.mipmap.no_money,
                                    R.string.empty_no_profit
                            )
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        // A null list can reach setList here. In that case the check above has
                        // already shown the empty layout and hidden the RecyclerView.
                        adapter.setList(it.data?.detailMonthVoList)
                    } else {
                        // Stops the load-more spinner before appending, so the footer closes even
                        // when the page adds no rows.
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        // Appends to the rows already shown; a null list appends nothing.
                        adapter.addData(it.data?.detailMonthVoList ?: listOf())
                    }
                }
    }

    private fun loadDouyinDetail() {
        // Besides the paging values, this request passes an empty string and the number 20. The
        // callbacks below handle the response in exactly the same way as the other loaders.
        apiService().getCommonSettlementDetail("",pageNum, pageSize,"",20)
                .subscribeCallback(this, onError = {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_profit
                    )
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }
                ) {
                    // Page 1 swaps the whole list and decides between the empty layout and the
                    // RecyclerView; later pages only append.
                    if (pageNum == 1) {
                        if (it.data?.detailMonthVoList.isNullOrEmpty()) {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                    this,
                                    findViewById<TextView>(R.id.emptyTv),
                                    R.mipmap.no_money,
                                    R.string.empty_no_profit
                            )
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        adapter.setList(it.data?.detailMonthVoList)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        adapter.addData(it.data?.detailMonthVoList ?: listOf())
                    }
                }
    }

    /**
     * Shared by all five loaders and by both listener methods. It starts at 1, the value the
     * callbacks treat as the first page.
     */
    var pageNum = 1
    /**
     * Page size sent with every request; nothing in this activity changes it.
     */
    var pageSize = 10
    private fun loadOrderDetail() {
        // This request adds a trailing "0" after the paging values.
        apiService().getOrderSettlementDetailApi("",pageNum, pageSize,"0")
                .subscribeCallback(this, onError = {
                    try {

                    if (pageNum == 1) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    }
                    }catch (e:Exception){
                       // Any exception raised while updating the views is printed and swallowed,
                       // so it does not leave the callback.
                       e.printStackTrace()
                    }
                }
                ) {

                    // The success path is guarded the same way. An exception thrown partway
                    // through can leave the spinner running and the list unchanged.
                    try {
                        if (pageNum == 1) {
                            if (it.data?.detailMonthVoList.isNullOrEmpty()) {
                                findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                                AppUtils.setEmptyView(
                                    this,
                                    findViewById<TextView>(R.id.emptyTv),
                                    R.mipmap.no_money,
                                    R.string.empty_no_profit
                                )
                                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                            } else {
                                findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                            }
                            findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                            adapter.setList(it.data?.detailMonthVoList)
                        } else {
                            findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                            adapter.addData(it.data?.detailMonthVoList ?: listOf())
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
    }

    private fun loadOtherDetail() {
        // Passes the same trailing "0" as loadOrderDetail but calls a different endpoint.
        apiService().getOtherOrderSettlementDetail("",pageNum, pageSize,"0")
            .subscribeCallback(this, onError = {
                findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                AppUtils.setEmptyView(
                    this,
                    findViewById<TextView>(R.id.emptyTv),
                    R.mipmap.no_money,
                    R.string.empty_no_profit
                )
                findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            }
            ) {
                // Same page handling as loadBigOrderDetail.
                if (pageNum == 1) {
                    // A null data, a null list or an empty list hides the RecyclerView behind the
                    // empty layout, using the same image and text as every other loader.
                    if (it.data?.detailMonthVoList.isNullOrEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_profit
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(it.data?.detailMonthVoList)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.detailMonthVoList ?: listOf())
                }
            }
    }

    private fun loadTeamHeadDetail() {
        // This request ends with an empty string rather than "0".
        apiService().getTeamHeadSettlementDetail("",pageNum, pageSize,"")
                .subscribeCallback(this, onError = {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    AppUtils.setEmptyView(
                            this,
                            findViewById<TextView>(R.id.emptyTv),
                            R.mipmap.no_money,
                            R.string.empty_no_profit
                    )
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }
                ) {
                    if (pageNum == 1) {
                        // First-page result: an empty result shows the empty layout; otherwise the
                        // list becomes visible and its rows are replaced below.
                        if (it.data?.detailMonthVoList.isNullOrEmpty()) {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                    this,
                                    findViewById<TextView>(R.id.emptyTv),
                                    R.mipmap.no_money,
                                    R.string.empty_no_profit
                            )
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        adapter.setList(it.data?.detailMonthVoList)
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                        adapter.addData(it.data?.detailMonthVoList ?: listOf())
                    }
                }
    }

    /**
     * Calls the base setup first, then asks for dark status-bar text and dark navigation icons on
     * white bars. titleBar offsets the top layout so it is not drawn under the status bar.
     */
    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true)
                .titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    /**
     * Returns the layout resource whose views every findViewById call in this class looks up.
     */
    override fun getLayoutId( ): Int {
        return R.layout.profit_deail_set
    }

    override fun initData() {
        // Both listeners are registered before autoRefresh runs, so the refresh it triggers
        // reaches onRefresh.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
        // Load-more stays enabled for every type. The loaders never turn it off, so the user can
        // keep requesting further pages even after a short or empty page.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)

        // A LinearLayoutManager lays the rows out in a single vertical list.
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        // The adapter gets type as it stands when this line runs; initView has already assigned it
        // from the intent.
        adapter.setType(type)
        // autoRefresh shows the refresh header and calls onRefresh, which resets pageNum to 1 and
        // fetches the first page.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // getStringExtra returns null when the extra is absent, and a null type matches no loader
        // in the listener methods.
        type = intent.getStringExtra("type")
        findViewById<TextView>(R.id.titleTv).text = "收益结算明细"

        findViewById<ImageView>(R.id.rightIv).setImageResource(R.mipmap.instructions_black)

        // Back closes this screen with finish and returns no result.
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.rightIv).setOnSingleClickListener {
            // Opens WebActivity with a title extra and a url extra, passed as name/value pairs.
            AnkoInternals.internalStartActivity(
                    this,
                    WebActivity::class.java,
                    arrayOf(
                            "title" to "收益说明",
                            "url" to "https://profit.example/page/money.html"
                    )
            )
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Setting pageNum to 1 before the loader runs makes the response take the replace branch
        // rather than the append branch.
        this.pageNum = 1
        // Each literal maps to exactly one loader; any other value does nothing here.
        when (type) {
            "dy" -> loadDouyinDetail()
            "order" -> loadOrderDetail()
            "big_order" -> loadBigOrderDetail()
            "pt" -> loadTeamHeadDetail()
            "other" -> loadOtherDetail()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Increments pageNum before dispatching, so the loader asks for the next page. For
        // example, after the first page it requests page 2, then page 3 on the next load-more.
        this.pageNum += 1
        when (type) {
            "dy" -> loadDouyinDetail()
            "order" -> loadOrderDetail()
            "big_order" -> loadBigOrderDetail()
            "pt" -> loadTeamHeadDetail()
            "other" -> loadOtherDetail()
        }
    }


}
