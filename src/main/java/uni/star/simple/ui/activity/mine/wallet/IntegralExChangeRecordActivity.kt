package uni.star.simple.ui.activity.mine.wallet

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickLambdaFull
import com.scwang.smart.refresh.layout.a.f_2
import com.scwang.smart.refresh.layout.c.e_2
import com.scwang.smart.refresh.layout.c.g_2
import kotlinx.android.synthetic.main.activity_integral_exchange_record.*

import uni.star.simple.R
import uni.star.simple.util.AppUtils
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.IntegralExChangeRecordAdapter

//星币兑换记录
class IntegralExChangeRecordActivity : BaseActivity(), g_2, e_2 {

    private val adapter by lazy { IntegralExChangeRecordAdapter() }
    var page = 1
    /**
     * Never reassigned here, so every request sends Int.MAX_VALUE as its second argument.
     */
    var total = Int.MAX_VALUE

    override fun getLayoutId(): Int {
        return R.layout.activity_integral_exchange_record
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.C2(true).s1(true)
            .Q2(top).p2(R.color.white).g1(R.color.white)
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "兑换记录"
        ivBack.setOnSingleClickLambdaFull {
            finish()
        }
        smartrefreshLayout.V(this)
        smartrefreshLayout.s0(this)
        smartrefreshLayout.C()
    }

    override fun initRecycler() {
        recyclerview.layoutManager = LinearLayoutManager(baseContext)
        recyclerview.adapter = adapter
    }

    override fun j(refreshLayout: f_2) {
        // Resetting to 1 sends the next response down the first-page branch, which toggles the
        // empty view.
        page = 1
        loadData()
    }

    override fun w(refreshLayout: f_2) {
        // The page number is raised before the request goes out, so loadData always asks for the
        // new page.
        page++
        loadData()
    }

    private fun loadData() {
        apiService().getPointExchangeStarRecord(page, total).subscribeCallback(this,
            finallyBlock = {
                try {
                    // Only the first page swaps the list for the empty view; later pages leave
                    // what is already shown.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_money, R.string.empty_no_exchange)
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.M()
                        smartrefreshLayout.h()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }, successBlock = {
                try {
                    if (page == 1) {
                        // A null data or list throws here; the catch below only prints it, so the
                        // views stay unchanged.
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_money, R.string.empty_no_exchange)
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.M()
                        // The first page goes to n1, later pages go to s.
                        adapter.n1(it.data?.list)
                    } else {
                        smartrefreshLayout.h()
                        adapter.s(it.data?.list!!)
                    }
                    // An empty page passes false to r0; any rows pass true.
                    if (it.data?.list!!.isNotEmpty()) {
                        smartrefreshLayout.r0(true)
                    } else {
                        smartrefreshLayout.r0(false)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        )
    }
}
