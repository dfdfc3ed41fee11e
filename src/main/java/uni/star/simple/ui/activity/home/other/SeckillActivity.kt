/*
 * Shows a paged, two-column list of goods fetched with the category argument "4", along with a
 * cart badge and a back button. initData wires the refresh layout to this activity's onRefresh and
 * onLoadMore and then calls autoRefresh, so the first page arrives through onRefresh rather than
 * through a direct call. Both callbacks only adjust the shared page counter and call
 * loadGoodsList. Its result handler checks whether page is 1 to decide between replacing and
 * appending rows. The cart count is fetched at start when logged in, and again whenever an event
 * arrives on the cart-number bus key.
 */
package uni.star.simple.ui.activity.home.other

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_seckill.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.home.buy.CartActivity
import uni.star.simple.ui.activity.login.LoginActivity
import uni.star.simple.ui.adapter.MarketListAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager

class SeckillActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    private val adapter: MarketListAdapter by lazy {
        MarketListAdapter()
    }

    /**
     * Page the latest request asks for. onRefresh resets it to 1, onLoadMore increments it, and a
     * failed load-more rolls it back so the same page is asked for next time.
     */
    var page: Int? = 1
    var pageSize: Int? = 10

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)

        // Two vertical columns; GAP_HANDLING_NONE stops the layout manager from moving items
        // between columns to close gaps.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        staggeredGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager = staggeredGridLayoutManager

        recyclerview.adapter = adapter

        // Starts the refresh animation and fires onRefresh, which loads page 1.
        smartrefreshLayout.autoRefresh()
        if (LoginManager.isLoggedIn()) {
            loadCartNum()
        }
        // The observer is bound to this activity's lifecycle, and any post on this key re-fetches
        // the badge count with no login check here.
        LiveEventBus
            .get<Any>("bus_key_refresh_cart_num")
            .observe(this) {
                loadCartNum()
            }
    }

    private fun loadCartNum() {
        // The badge shows only a positive count; null data, a null count or zero hides it.
        apiService().getCartGoodsNum().subscribeCallback(
            context = this,
            onNext = {
                if (it.data?.countNum?.let { n -> n > 0 } == true) {
                    cartNum.text = it.data?.countNum.toString()
                    cartNum.visibility = View.VISIBLE
                } else {
                    cartNum.visibility = View.GONE
                }
            },
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        titleTv.text = "爆品秒杀"

        ivBack.setOnSingleClickListener {
            finish()
        }

        // Guests are sent to the login screen instead of the cart.
        cart.setOnSingleClickListener {
            if (!LoginManager.isLoggedIn()) {
                startActivity(Intent(baseContext, LoginActivity::class.java))
            } else {
                startActivity(Intent(baseContext, CartActivity::class.java))
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadGoodsList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // With page 2 loaded this asks for 3, and if that request fails onError sets it back to 2.
        page = page?.plus(1)
        loadGoodsList()
    }

    private fun loadGoodsList() {
        apiService().getListByPage(
            "",
            "",
            "4", //秒杀
            page,
            pageSize,
        ).subscribeCallback(
            baseContext,
            onError = {
                try {
                    // A failed first page shows the empty view in place of the list and closes
                    // both the refresh and load-more indicators.
                    if (page == 1) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this,
                            emptyTv,
                            R.mipmap.no_live_goods,
                            R.string.empty_no_product,
                        )
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        page = page?.minus(1)
                        // Passing false tells the layout that the load-more failed.
                        smartrefreshLayout.finishLoadMore(false)
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            },
            onNext = {
                try {
                    // Page 1 replaces the adapter's rows, while later pages append to them.
                    if (page == 1) {
                        if (it.data?.list!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(
                                this,
                                emptyTv,
                                R.mipmap.no_live_goods,
                                R.string.empty_no_product,
                            )
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        adapter.setList(it.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(it.data?.list!!)
                    }

                    // Load-more stays on while fewer rows are shown than the server's total. With
                    // total 25 and pageSize 10, pages 1 and 2 leave 10 and 20 rows, so it stays
                    // on, and page 3 reaches 25 and turns it off.
                    if (adapter.itemCount < it.data?.total!!) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                } catch (ex: Exception) {
                    // Exceptions thrown here, including those from the !! on a missing list or
                    // total, are only printed.
                    ex.printStackTrace()
                }
            },
        )
    }


    /**
     * Supplies the layout whose views, such as smartrefreshLayout, recyclerview, cartNum and
     * emptyLayout, this activity reaches through synthetic properties.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_seckill
    }
}
