/*
 * Shows the user's purchase history as a paged list with pull-to-refresh and load-more. Refresh
 * resets pageIndex to 1 and load-more increments it. loadData then requests that page and uses
 * pageIndex == 1 to decide between replacing the list and appending to it, so pageIndex is the
 * state every callback shares. After each successful page, load-more stays enabled only while the
 * adapter holds fewer items than the reported total. Tapping the back icon finishes the activity.
 */
package uni.star.simple.ui.activity.ai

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
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_transaction_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.util.AppUtils

/**
 * @description:交易明细
 **/
class TransactionDetailsActivity  : BaseActivity(), ViewClickListener,OnLoadMoreListener, OnRefreshListener {
    private val adapter: TransactionDetailAdapter by lazy {
        TransactionDetailAdapter()
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true)
            .titleBar(findViewById<RelativeLayout>(R.id.top)).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }
    /**
     * The 1-based number of the page being requested; it is set before each loadData call and read
     * again inside its callbacks.
     */
    var pageIndex:Int = 1
    override fun getLayoutId(): Int {
        return R.layout.activity_transaction_detail
    }

    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).adapter =adapter
        smartrefreshLayout.autoRefresh()

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.titleTv).text="交易明细"
        // The activity itself is the click listener; onSingleClick tells the back icon apart by
        // comparing the view.
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener(this)

        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        smartrefreshLayout.autoRefresh()

    }



    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting first makes the success callback replace the list instead of appending.
        pageIndex = 1
        loadData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request; the error path lowers it again so the next load-more asks for
        // the same page.
        pageIndex = pageIndex + 1
        loadData()
    }

    override fun onLastClick(v: View) {
        super<ViewClickListener>.onLastClick(v)

    }

    override fun onSingleClick(v: View) {
        if(v ==findViewById<ImageView>(R.id.ivBack)){
            finish()
        }

    }
    private fun loadData() {
        // Each page holds 20 records. The first lambda handles failure and the trailing lambda
        // handles the response.
        apiService().getBuyList(pageIndex,
            pageSize = 20).subscribeCallback(this,
            onError = {
                try {
                    // Only a failed first page shows the empty layout; a failed later page only
                    // ends the load-more and steps the page number back.
                    if (pageIndex == 1) {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =  View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            findViewById(R.id.emptyTv),
                            R.mipmap.no_order, R.string.empty_no_buy_purchase
                        )
                        findViewById<RecyclerView>(R.id.recyclerview).visibility =  View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        pageIndex = pageIndex - 1
                        smartrefreshLayout.finishLoadMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }) {
                try {
                    if (pageIndex == 1) {
                        // An empty first page shows the same empty-state image and text as a
                        // failed one. Otherwise the list is shown and the empty layout is hidden.
                        if (it.data?.list!!.isEmpty()) {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =  View.VISIBLE
                            AppUtils.setEmptyView(
                                this,
                                findViewById(R.id.emptyTv),
                                R.mipmap.no_order, R.string.empty_no_buy_purchase
                            )
                            findViewById<RecyclerView>(R.id.recyclerview).visibility =  View.GONE

                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =  View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility =  View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        // setList replaces all rows, dropping any pages loaded earlier.
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        // addData appends this page after the rows already shown.
                        adapter.addData(it.data?.list!!)

                    }
                    // With a total of 45, page 1 gives 20 < 45 and page 2 gives 40 < 45, keeping
                    // load-more on; page 3 brings 45, which turns it off.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
    }


}
