/*
 * Searches a paged goods list through the API and shows the results in a RecyclerView inside a
 * SmartRefreshLayout. A non-empty search triggers autoRefresh, which reaches onRefresh; that
 * resets pageNumber, captures the keyword and calls loadSearchResults, while pulling up reaches
 * onLoadMore, which advances pageNumber first. loadSearchResults replaces the list on page 1 and
 * appends on later pages, then turns load-more on or off from the reported total. pageNumber and
 * searchKeyword are the state shared by these callbacks.
 */
package uni.star.simple.ui.activity.daiyan

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.DaiyanAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.weight.CommonShapeButton

/**
 * The activity is its own refresh and load-more listener, registered on the SmartRefreshLayout in
 * initView.
 */
class DaiyanSearchActivity : BaseActivity(), OnRefreshListener , OnLoadMoreListener{

    /**
     * One adapter instance is kept for the activity's life, so appended pages accumulate in it.
     */
    private val adapter by lazy {
        DaiyanAdapter()
    }

    /**
     * Page numbers start at 1 and name the last requested page, for example a failed page 3
     * returns this to 2 so the next pull-up asks for 3 again.
     */
    var pageNumber = 1
    var pageSize = 10

    /**
     * Written only in onRefresh.
     */
    private var searchKeyword = ""

    private fun loadSearchResults() {

        // The keyword is taken from the field when a refresh starts, so later pages keep using the
        // same search.
        apiService().getEndorseGoodsPageList(
            searchKeyword,
            0,
            1,
            pageNumber,
            pageSize,

            ).subscribeCallback(this , onNext = {
            try {
                // Page 1 means a new search, so the response replaces the adapter contents instead
                // of extending them.
                if (pageNumber == 1) {
                    // A null list is treated as an empty result.
                    val items = it.data?.list
                    // An empty first page swaps the list for the placeholder view with the
                    // no-goods image and text.
                    if (items.isNullOrEmpty()) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(this, findViewById<TextView>(R.id.emptyTv), R.mipmap.no_goods, R.string.empty_no_product)
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    // A later page closes the footer and appends the new items after those already
                    // shown.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()

                    val items = it.data?.list!!

                    adapter.addData(items)
                }

                // more pages can be loaded while fewer items are shown than the total
                if (adapter.itemCount < it.data?.total!!) {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    // Example: with total 25 and pageSize 10, pages give 10, 20 and then 25 items;
                    // after the third page 25 is not below 25, so pull-up is switched off.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }

            } catch (e: Exception) {
                // Exceptions while updating views are only printed, so neither callback rethrows.
                e.printStackTrace()
            }
        },  onError = {
            try {
                // A failure on a later page stops the footer and steps pageNumber back so the
                // same page is requested again.
                if (pageNumber == 1) {
                    // A failed first page shows the same placeholder as an empty result and
                    // finishes both the refresh and load-more indicators.
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    AppUtils.setEmptyView(this, findViewById<TextView>(R.id.emptyTv), R.mipmap.no_goods, R.string.empty_no_product)
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } else {
                    --pageNumber
                    // Passing false reports the load to the refresh layout as unsuccessful.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        )

    }



    override fun getLayoutId(): Int {
        return R.layout.activity_liveroom_search_result
    }





    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark icons on white bars; titleBar keeps the top view clear of the status bar.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<ConstraintLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }
    override fun initData() {
        findViewById<EditText>(R.id.editSearch).hint = "搜索商品名称"
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter




        findViewById<CommonShapeButton>(R.id.search).setOnSingleClickListener {

            val keyword = findViewById<EditText>(R.id.editSearch).text.toString()

            // Empty text only shows a toast and starts no request; otherwise autoRefresh shows the
            // header and calls onRefresh, which reads the field again.
            if (keyword.isEmpty()) {
                ToastUtils.showToast("请输入商品名称")
            } else {

                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()

            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // Routes pull-down to onRefresh and pull-up to onLoadMore.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)


        findViewById<ImageView>(R.id.back).setOnSingleClickListener {
            finish()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting before the request makes the success handler take the replace branch.
        pageNumber = 1
        searchKeyword = findViewById<EditText>(R.id.editSearch).text.toString()
        loadSearchResults()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Advanced before the request; the error handler steps it back if this page fails.
        ++pageNumber
        loadSearchResults()
    }

}
