/*
 * Shows one tab of the user's pintuan orders as a paged list. A status derived from the tab index
 * and the current page are sent to getMyPintuanApi, and the response replaces the adapter list on
 * page 1 or is appended on later pages. Refresh and becoming visible reset page to 1 before
 * loading, while load-more advances it first. Both response handlers read the shared page field to
 * choose first-page or later-page handling. Item actions from the adapter open one of three
 * activities.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import org.jetbrains.anko.internals.AnkoInternals
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.MyPintuanListBean
import uni.star.simple.ui.adapter.MyRegimentAdapter
import uni.star.simple.util.AppUtils

/**
 * Acts as its own refresh, load-more and item-action listener, so initView wires these callbacks
 * through this.
 */
class MyRegimentOneFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener, MyRegimentAdapter.OnRegimentActionListener {
    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    private val regimentAdapter by lazy { MyRegimentAdapter() }

    /**
     * This 1-based page is read again when the response arrives, not when the request is sent.
     */
    var page = 1
    /**
     * Set from the "index" argument, where 0 means the first tab.
     */
    var tabIndex = 0
    override fun initView() {

        // Requires an "index" entry in the arguments, as newInstance supplies. The Int stored by
        // putSerializable is read back by getInt.
        tabIndex = arguments!!.getInt("index")
        // this fragment receives both the refresh and the load-more callbacks
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        recyclerview.layoutManager = LinearLayoutManager(requireContext())
        recyclerview.adapter = regimentAdapter
        regimentAdapter.setItemListener(this)
        // autoRefresh fires onRefresh, which performs the first load.
        smartrefreshLayout.autoRefresh()
    }

    /**
     * Each time the tab becomes visible, the list reloads from page 1. This is in addition to the
     * load started by autoRefresh.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            page = 1
            loadData()
        }
    }

    fun newInstance(index: Int): MyRegimentOneFragment {
        val fragment = MyRegimentOneFragment()
        val bundle = Bundle()
        bundle.putSerializable("index", index)
        fragment.arguments = bundle
        return fragment
    }

    private fun loadData() {
        // the first tab sends an empty status, the others send their index + 1
        val status = if (tabIndex == 0) "" else tabIndex + 1
        // Example: tabIndex 2 gives status 3, which is sent as "3".
        apiService().getMyPintuanApi(status.toString(), page).subscribeCallback(context, onError = {
            if (page == 1) {
                // A failed first page shows the empty view and stops both indicators. The inner
                // catch still stops them if touching the views throws.
                try {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                    AppUtils.setEmptyView(requireContext(), emptyTv,
                            R.mipmap.no_live_goods, R.string.empty_no_pintuan)
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    try {
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.finishLoadMore()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    e.printStackTrace()
                }
            } else {
                // Reverses the increment from onLoadMore, so the next load-more asks for the same
                // page again.
                page--
                try {
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, onNext = {
            try {
                if (page == 1) {
                    // With a non-null data object, the list replaces the adapter contents and the
                    // empty view shows only when the list has no items. A null data object shows
                    // the empty state and turns load-more off.
                    if (it.data != null) {
                        if (it.data?.data!!.isEmpty()) {
                            emptyLayout.visibility = View.VISIBLE
                            AppUtils.setEmptyView(requireContext(), emptyTv,
                                    R.mipmap.no_live_goods, R.string.empty_no_pintuan)
                            recyclerview.visibility = View.GONE
                        } else {
                            emptyLayout.visibility = View.GONE
                            recyclerview.visibility = View.VISIBLE
                        }
                        smartrefreshLayout.finishRefresh();
                        regimentAdapter.setList(it.data?.data)
                    } else {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), emptyTv,
                                R.mipmap.no_live_goods, R.string.empty_no_pintuan)
                        recyclerview.visibility = View.GONE
                        smartrefreshLayout.finishRefresh()
                        smartrefreshLayout.setEnableLoadMore(false)//是否启用上拉加载功能
                    }
                } else {
                    smartrefreshLayout.finishLoadMore()//结束加载
                    // Later pages are appended after the items already shown.
                    regimentAdapter.addData(it.data?.data!!)
                }
                // Load-more stays enabled only while the latest response returned at least one
                // item, so an empty page ends paging.
                if (it.data!!.data!!.isNotEmpty()) smartrefreshLayout.setEnableLoadMore(true)//是否启用上拉加载功能
                else smartrefreshLayout.setEnableLoadMore(false)//是否启用上拉加载功能
            } catch (e: Exception) {
                try {
                    smartrefreshLayout.finishRefresh()
                    smartrefreshLayout.finishLoadMore()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                e.printStackTrace()
            }
        })
    }


    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page number advances before the request and is restored on error.
        page++
        loadData()
    }

    override fun onAction(type: Int, item: MyPintuanListBean?) {
        // 1 opens the detail with pintuanorder_id, 3 opens payment with pay_sn, and 2 opens the
        // result screen with isCt true and pintuangroup_id. Other types do nothing, and nothing
        // opens while context is null.
        when (type) {
            1 -> {
                context?.let {
                    AnkoInternals.internalStartActivity(it, MyRegimentDetailActivity::class.java, arrayOf(
                            "pintuanorder_id" to item?.pintuanorder_id//团订单id
                    ))
                }
            }

            // 去支付
            3 -> {
                context?.let { AnkoInternals.internalStartActivity(it, PayRegimentActivity::class.java, arrayOf("paySn" to item?.pay_sn)) }
            }

            // 分享跳转到拼团成功界面
            2 -> {
                context?.let {
                    AnkoInternals.internalStartActivity(it, PayResultRegimentActivity::class.java, arrayOf("isCt" to true, "pintuangroup_id" to item?.pintuangroup_id))
                }
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The lazily created adapter outlives the view, so its items are cleared here.
        regimentAdapter.data.clear()
    }

}
