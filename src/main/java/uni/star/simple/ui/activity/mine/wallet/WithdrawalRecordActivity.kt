/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. initView
 * wires the refresh listeners and calls autoRefresh, which leads to onRefresh, so the first load
 * takes the same path as a manual pull. onRefresh and onLoadMore only set pageNo before calling
 * requestPdLog. The response callbacks then read that shared pageNo to decide whether to replace
 * or append the list, show the empty view and enable load-more.
 */
package uni.star.simple.ui.activity.mine.wallet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_withdrawal_record.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.WithDrawalRecordAdapter
import uni.star.simple.util.AppUtils

class WithdrawalRecordActivity : BaseActivity(), ViewClickListener, OnRefreshListener, OnLoadMoreListener {
    override fun initData() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
    }

    /**
     * 1-based page number sent with each request. The callbacks read it when the response arrives,
     * not when the request was sent.
     */
    var pageNo = 1
    var pageSize = 10

    /**
     * 状态栏设置
     */
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark icons on white status and navigation bars keep the system icons readable.
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal_record
    }


    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "提现记录"
        ivBack.setOnSingleClickListener(this)
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // Starts the refresh animation and fires onRefresh, which loads page 1.
        smartrefreshLayout.autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to page 1 makes the response replace the adapter contents instead of appending
        // to them.
        pageNo = 1
        requestPdLog()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request. A failure decrements it again, so a failed page 3 leaves
        // pageNo at 2 and the next load-more asks for page 3 again.
        pageNo++
        requestPdLog()
    }

    // Loads the current page; page 1 replaces the list, later pages append to it
    private fun requestPdLog() {
        apiService().getPdlog(pageNo,pageSize).subscribeCallback(this, onError = {
            try {
                // A first-page failure hides the list behind the empty placeholder. Both
                // indicators are finished because either one may be running.
                if (pageNo ==1){
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(this,emptyTv,R.mipmap.no_money,R.string.empty_no_with)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } else {
                    pageNo--
                    smartrefreshLayout.finishLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, onNext = {
            try {
                if (pageNo == 1) {
                    if(it.data?.list!!.isEmpty()){
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(this,emptyTv,R.mipmap.no_money,R.string.empty_no_with)
                        recyclerview.visibility = View.GONE
                    }else{
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.finishRefresh()
                    // setList replaces the whole adapter list, dropping older pages.
                    adapter.setList(it.data?.list)
                } else {
                    smartrefreshLayout.finishLoadMore()
                    // addData appends the new page after the rows already shown.
                    adapter.addData(it.data?.list!!)
                }
                // This also runs for page 1, so a non-empty refresh turns load-more back on after
                // an earlier empty page turned it off.
                if (!it.data?.list!!.isEmpty()) {
                    smartrefreshLayout.setEnableLoadMore(true)
                } else {
                    smartrefreshLayout.setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            // The back icon closes the screen. Other views reaching this listener are ignored.
            ivBack -> finish()
        }
    }

    /**
     * Lazy, so initData can use it even though it is declared last.
     */
    private val adapter by lazy {WithDrawalRecordAdapter()}
}
