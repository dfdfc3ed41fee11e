package uni.star.simple.ui.activity.mine.wallet

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClick
import com.scwang.smart.refresh.layout.a.f_2
import com.scwang.smart.refresh.layout.c.e_2
import com.scwang.smart.refresh.layout.c.g_2
import kotlinx.android.synthetic.main.activity_withdrawal_record.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.WithDrawalRecordAdapter
import uni.star.simple.util.AppUtils

class WithdrawalRecordActivity : BaseActivity(), ViewClickListener, g_2, e_2 {
    override fun initView() {
        recyclerview.layoutManager = LinearLayoutManager(this)
        recyclerview.adapter = adapter
    }

    /**
     * Pages are 1-based, and page 1 is the only page that switches between the empty view and the
     * list.
     */
    var pageNo = 1
    var pageSize = 10

    /**
     * 状态栏设置
     */
    override fun setStatusBar(bar: ImmersionBar) {
        super.setStatusBar(bar)
        bar.C2(true)
            .s1(true)
            .Q2(top)
            .p2(R.color.white)
            .g1(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_withdrawal_record
    }


    override fun initData(savedInstanceState: Bundle?) {
        titleTv.text = "提现记录"
        ivBack.setOnSingleClick(this)
        smartrefreshLayout.V(this)
        smartrefreshLayout.s0(this)
        smartrefreshLayout.C()
    }

    override fun j(refreshLayout: f_2) {
        // Resetting to 1 before the request sends the response down the page-1 path, which swaps
        // the empty view and the list.
        pageNo = 1
        requestPdLog()
    }

    override fun w(refreshLayout: f_2) {
        // Advanced before the request, so the response handlers read the page being loaded.
        pageNo++
        requestPdLog()
    }

    // Loads the current page; page 1 replaces the list, later pages append to it
    private fun requestPdLog() {
        apiService().getPdlog(pageNo,pageSize).subscribeCallback(this, onErrorAction = {
            try {
                // A failure on a later page leaves the loaded rows and the empty view as they are.
                if (pageNo ==1){
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.instance.setEmptyView(this,emptyTv,R.mipmap.no_money,R.string.empty_no_with)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.M()
                    smartrefreshLayout.h()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, onSuccess = {
            try {
                if (pageNo == 1) {
                    // If data or list is null, the !! throws, the catch below only logs it, and
                    // the views keep their previous state.
                    if(it.data?.list!!.isEmpty()){
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.instance.setEmptyView(this,emptyTv,R.mipmap.no_money,R.string.empty_no_with)
                        recyclerview.visibility = View.GONE
                    }else{
                        emptyLayout.visibility = View.GONE
                        recyclerview.visibility = View.VISIBLE
                    }
                    smartrefreshLayout.M()
                    adapter.n1(it.data?.list)
                } else {
                    smartrefreshLayout.h()
                    adapter.s(it.data?.list!!)
                }
                // Only this page's emptiness decides the flag, so a short page, e.g. 3 of 10 rows,
                // still passes true.
                if (!it.data?.list!!.isEmpty()) {
                    smartrefreshLayout.r0(true)
                } else {
                    smartrefreshLayout.r0(false)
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
            ivBack -> finish()
        }
    }

    /**
     * Lazy, so initView can use it even though it is declared last.
     */
    private val adapter by lazy {WithDrawalRecordAdapter()}
}
