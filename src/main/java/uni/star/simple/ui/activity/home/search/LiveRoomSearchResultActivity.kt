/*
 * Shows live room search results as a paged list with pull-to-refresh and load-more. The search
 * button, pull-to-refresh and load-more all go through requestSearch, and they share the page
 * counter and the stored keyword. Page 1 replaces the list and switches between the list and the
 * empty view. Higher pages append to the list. Load-more is re-enabled after each success while
 * the list holds fewer items than the server's total. Tapping a row opens LiveDetailActivity for
 * that room.
 */
package uni.star.simple.ui.activity.home.search

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jallelin.common.util.ToastUtils
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

import kotlinx.android.synthetic.main.activity_liveroom_search_result.*

import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.activity.live.LiveDetailActivity
import uni.star.simple.ui.adapter.LiveBroadcastAdapter
import uni.star.simple.util.AppUtils

/*1-------------------房间搜索结果：----------------------------------------------*/
class LiveRoomSearchResultActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener,
  OnItemClickListener {
  /**
   * Page 1 means the results replace the list; higher values mean the results are appended to it.
   */
  var page = 1
  var pageSize = 10
  private var searchKeyword = ""
  private val adapter by lazy { LiveBroadcastAdapter() }



  override fun getLayoutId(): Int {
    return R.layout.activity_liveroom_search_result
  }

  override fun initImmersionBar(bar: ImmersionBar) {
    super.initImmersionBar(bar)
    bar.statusBarDarkFont(true).navigationBarDarkIcon(true)
      .titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
  }

  override fun initData() {
    search.setOnSingleClickListener {
      val keyword = editSearch.text.toString()
      // An empty keyword is only rejected here; pull-to-refresh still requests with whatever the
      // field holds, including nothing.
      if (keyword.isEmpty()) {
        ToastUtils.showToast("请输入直播间名称")
      } else {
        page = 1
        requestSearch()
      }
    }
  }

  override fun initView(savedInstanceState: Bundle?) {
    // This activity listens for both gestures itself, through onRefresh and onLoadMore.
    smartrefreshLayout.setOnRefreshListener(this)
    smartrefreshLayout.setOnLoadMoreListener(this)
    recyclerview.layoutManager = LinearLayoutManager(this)
    recyclerview.adapter = adapter
    adapter.setOnItemClickListener(this)
    back.setOnSingleClickListener {
      finish()
    }
  }

  //下拉刷新
  override fun onRefresh(refreshLayout: RefreshLayout) {
    page = 1
    requestSearch()
  }

  //加载更多 上拉刷新
  override fun onLoadMore(refreshLayout: RefreshLayout) {
    // The page is raised before the request, and a failed load-more lowers it again. For example,
    // if page 2 fails the counter drops back to 1, so the next pull asks for page 2 again.
    page++
    requestSearch()
  }

  //获取数据接口：
  private fun requestSearch() {
    // The keyword is read from the field for page 1 and reused by load more, so later pages
    // belong to the same query.
    if (page == 1) searchKeyword = editSearch.text.toString()
    apiService().getLiveListApi(searchKeyword,"","",page, pageSize)
      .subscribeCallback(this, onError = {
        try {
          // A failed first page is shown as empty. Both indicators are finished because either a
          // search or a pull-to-refresh may have started this request.
          if (page == 1) {
            emptyLayout.visibility = View.VISIBLE//显示空空如也的页面
            AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_live_goods,R.string.empty_no_live_room)
            recyclerview.visibility = View.GONE
            smartrefreshLayout.finishRefresh()
            smartrefreshLayout.finishLoadMore()

          } else {
            page--
            smartrefreshLayout.finishLoadMore()
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }) {
        try {
          // The empty view is decided only on page 1; later pages just append, so an empty later
          // page leaves the current list as it is.
          if (page == 1) {
            if (it.data?.list!!.isEmpty()) {
              emptyLayout.visibility = View.VISIBLE//显示空空如也的页面
              AppUtils.setEmptyView(this, emptyTv, R.mipmap.no_live_goods,R.string.empty_no_live_room)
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
          // With a total of 25 and a page size of 10, the list holds 25 items after page 3, so
          // load-more is switched off.
          if (adapter.itemCount < it.data?.total!!) {
            smartrefreshLayout.setEnableLoadMore( true)
          } else {
            smartrefreshLayout.setEnableLoadMore( false)
          }
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
  }

  /**
   * The tapped item's id is sent as the "roomId" extra.
   */
  override fun onItemClick(ad: BaseQuickAdapter<*, *>, view: View, position: Int) {
    startActivity(
      Intent(this, LiveDetailActivity::class.java).putExtra(
        "roomId",
        this.adapter.getItem(position)?.id
      )
    )
  }
}
