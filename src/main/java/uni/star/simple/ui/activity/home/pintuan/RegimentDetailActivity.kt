/*
 * Shows a detail screen with a header filled from one request and a paged list filled from a
 * second, both keyed by regimentId. initView reads regimentId from the intent and wires the back
 * button, the service text and the refresh and load-more listeners. initData sets up the
 * RecyclerView, asks for the header data and starts a refresh, which loads page 1. The page field,
 * changed by onRefresh and onLoadMore, decides whether loadList replaces or appends adapter items.
 * The stored detail is shared by the header binding and the dialog opened from the service text.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ImageLoader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.regiment_detail.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.RegimentDetailBean
import uni.star.simple.ui.adapter.RegimentDetailAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.dialog.RegimentDialog

/**
 * 团详情
 */
class RegimentDetailActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener,
    ViewClickListener {
    /**
     * One-based page counter: page 1 replaces the adapter list and shows or hides the empty state,
     * while higher pages append items; onError on a later page undoes the increment made in
     * onLoadMore.
     */
    var page = 1;
    /**
     * Set only in initView from the "regimentId" extra and null if that extra is absent; both
     * requests send it as is.
     */
    var regimentId: String? = ""
    private val adapter by lazy {
        RegimentDetailAdapter()
    }
    /**
     * Stays null until loadDetail gets a response with non-null data; bindHeader and onSingleClick
     * return early while it is null.
     */
    var detail:RegimentDetailBean?=null

    override fun getLayoutId(): Int {
        return R.layout.regiment_detail
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<ImageView>(R.id.ivBack))
            .statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }
    override fun initData() {
        findViewById<RecyclerView>(R.id.recyclerview).apply {
            layoutManager = LinearLayoutManager(this@RegimentDetailActivity)
            adapter = this@RegimentDetailActivity.adapter
        }
        // The header request and the list request run independently, so the list may arrive before
        // or after the header.
        loadDetail()
        // autoRefresh triggers onRefresh, which sets page to 1 and calls loadList.
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    private fun loadDetail() {
        // The loading dialog covers only this request; a response whose data is null leaves detail
        // and the header unchanged.
        apiService().getRegimentDetailApi(regimentId).subscribeCallback(this, getLoadingDialog()){
          if(it.data!=null){
              detail=it.data
              bindHeader()
          }
        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        regimentId = intent.getStringExtra("regimentId")
        (ivBack.setOnSingleClickListener {
            finish()
        })
        serviceTv.setOnSingleClickListener(this)
        (findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this))
        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)
    }

    private fun loadList() {
        // No loading dialog here; each branch instead finishes the refresh layout's own refresh or
        // load-more indicator.
        apiService().getRegimentListApi(regimentId, page).subscribeCallback(this, onNext = {
            try {
                if (page == 1) {
                    if (it.data != null) {
                        // A null inner list is treated as empty, so the empty state is shown.
                        if (it.data?.data.isNullOrEmpty()) {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                                View.VISIBLE
                            AppUtils.setEmptyView(
                                this@RegimentDetailActivity, findViewById(R.id.emptyTv),
                                R.mipmap.no_live_goods, R.string.empty_no_product
                            )

                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.emptyLayout).visibility =
                                View.GONE
                            findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        adapter.setList(it.data?.data)
                    } else {
                        findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(
                            this@RegimentDetailActivity, findViewById(R.id.emptyTv),
                            R.mipmap.no_live_goods, R.string.empty_no_product
                        )

                        findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                    }

                } else {
                    // The load-more indicator is finished before appending, so it stops even if
                    // addData throws.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    // Pages after the first pass their list to addData, while page 1 passes it to
                    // setList. A null list throws here and is caught below.
                    adapter.addData(it.data?.data!!)
                }
                // When it.data is null this line throws a NullPointerException. The catch below
                // then calls finishRefresh and finishLoadMore on the refresh layout. On the first
                // page this runs right after setEnableLoadMore(false).
                if (!it.data?.data!!.isEmpty()) {
                    // Load-more stays enabled after any non-empty page, so the end is found only
                    // by an empty page; for example, if page 3 returns no items, load-more is
                    // switched off and page stays 3.
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                // Nested so that a failure while finishing the indicators cannot hide the first
                // exception, which is still printed afterwards.
                try {
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }
        }, onError = {
            if (page == 1) {
                // A failed first page shows the same empty state as an empty result, so the user
                // sees no separate error view.
                try {
                    findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    AppUtils.setEmptyView(
                        this@RegimentDetailActivity, findViewById(R.id.emptyTv),
                        R.mipmap.no_live_goods, R.string.empty_no_product
                    )
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } catch (e: Exception) {
                    try {
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    e.printStackTrace()
                }

            } else {
                findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                // Rolls back the increment from onLoadMore, so the next pull asks for the same
                // page again; for example, a failed page 2 sets page back to 1 and the next
                // load-more requests 2.
                page--
            }
        })
    }

    private fun bindHeader() {
        // Guards direct calls; loadDetail only calls this after setting detail to non-null data.
        if(detail==null)return;
        ImageLoader.loadCircle(
            detail?.member_avatar,avatar, null, R.mipmap.ic_default_atatar)
        nickNameTv.text=detail?.member_nickname
        numTv.text="开团次数"+detail?.kt_count
        numPeopleTv.text="跟团人次"+detail?.ct_count
    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes loadList replace the list and re-evaluate the empty state instead
        // of appending.
        page=1
        loadList()
    }

    /**
     * Only forwards to the base class and adds no behavior of its own.
     */
    override fun onLastClick(v: View) {
        super.onLastClick(v)

    }
    override fun onSingleClick(v: View) {
       // serviceTv is the only view given this listener in initView; the dialog receives whatever
       // detail holds at click time.
       if(v==serviceTv){
           if(detail==null)return

           RegimentDialog(this,detail).show()


       }
    }
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Incremented before the request so loadList sends the next page; onError decrements it on
        // failure.
        page++;
        loadList()
    }
}
