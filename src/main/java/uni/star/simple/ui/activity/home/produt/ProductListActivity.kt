/*
 * Shows a paged, two-column staggered grid of products for the category given by the "type" intent
 * extra, with pull-to-refresh and load-more. initView reads the extras, sets the title and
 * registers the activity as both refresh and load-more listener. initData attaches the adapter and
 * calls autoRefresh, which goes through onRefresh. onRefresh resets page to 1 and onLoadMore
 * increments it before calling loadProducts. The callbacks of loadProducts read the shared page
 * field to decide whether to replace or append data and which empty state to show.
 */
package uni.star.simple.ui.activity.home.produt

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_product_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.TiktokProductAdapter
import uni.star.simple.util.AnalyticsTracker
import uni.star.simple.util.AppUtils

@Suppress("LocalVariableName", "PrivatePropertyName")
class ProductListActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    /**
     * Set from the "type" extra and converted with toInt() both for the title choice and for the
     * request; a null value passes null through to the request.
     */
    var productType: String? = ""
    /**
     * One-based page number; when it is 1 the response replaces the list, and any other value
     * appends to it.
     */
    var page: Int = 1
    var pageSize: Int = 10

    private val adapter by lazy {
        TiktokProductAdapter()
    }

    @SuppressLint("CheckResult")
    private fun loadProducts(){
        apiService().getPrecinctGoodsList(productType?.toInt(),page,pageSize).subscribeCallback(this,
            onNext = {data ->
                try {
                    if (page == 1) {
                        if (data.data?.list.isNullOrEmpty()) {
                            emptyLayout.visibility=View.VISIBLE
                            AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_live_goods,R.string.empty_no_product)
                            recyclerview.visibility=View.GONE
                        }else{
                            emptyLayout.visibility=View.GONE
                            recyclerview.visibility=View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh()
                        adapter.setList(data.data?.list)
                    } else {
                        smartrefreshLayout.finishLoadMore()
                        adapter.addData(data.data?.list ?: listOf())
                    }
                    // An empty page turns load-more off, so paging stops until a refresh brings
                    // back a non-empty first page. For example, if page 3 returns no items,
                    // pulling up does nothing more.
                    if (!data.data?.list.isNullOrEmpty()) {
                        smartrefreshLayout.setEnableLoadMore(true)
                    } else {
                        smartrefreshLayout.setEnableLoadMore(false)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            },
            onError = {
                try {
                    // A failed first page shows the empty view instead of leaving an earlier list
                    // visible.
                    if (page == 1) {
                        emptyLayout.visibility=View.VISIBLE
                        recyclerview.visibility=View.GONE
                        AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_live_goods,R.string.empty_no_product)
                        // Both indicators are finished because this branch does not know which
                        // gesture started the request.
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } else {
                        // Undoes the increment from onLoadMore so that the next load-more asks for
                        // the same page again. For example, if loading page 3 fails, page goes
                        // back to 2 and the retry requests 3.
                        page--
                        smartrefreshLayout.finishLoadMore(false)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            })
    }

    override fun initImmersionBar(immersionBar: ImmersionBar) {
        super.initImmersionBar(immersionBar)
        immersionBar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }
    override fun getLayoutId(): Int = R.layout.activity_product_list

    override fun initData() {
        var layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE keeps items in their columns rather than letting the layout shift them
        // around to fill gaps.
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        recyclerview.layoutManager=layoutManager
        recyclerview.adapter = adapter
        // The first page is loaded only through this call, which invokes onRefresh.
        smartrefreshLayout.autoRefresh()
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this,"um_key_click_brand")
        ivBack.setOnSingleClickListener{
            finish()
        }
        productType = intent.getStringExtra("type")
        // A "title" extra takes precedence. Otherwise types 1 to 3 choose a fixed title, and any
        // other type leaves the layout's title unchanged.
        if (intent.hasExtra("title")){
            titleTv.setText(intent.getStringExtra("title"))
        }else{
            when(productType?.toInt()){
                1->{
                    titleTv.setText("高佣爆品")
                }
                2->{
                    AnalyticsTracker.trackEvent(this,"um_key_click_mryx")
                    titleTv.setText("每日优选")
                }
                3->{
                    titleTv.setText("9.9专区")
                }
            }
        }
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page=1
        loadProducts()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request is sent; the onError branch decrements it back if the
        // request fails.
        page++
        loadProducts()
    }
}
