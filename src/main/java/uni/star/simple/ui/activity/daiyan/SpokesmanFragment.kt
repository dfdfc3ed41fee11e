/*
 * Shows a paged list of goods for the "index" and "memberId" arguments, with pull-to-refresh and
 * load-more. initView wires the list and refresh layout to this fragment and calls autoRefresh,
 * which fires onRefresh. onRefresh resets pageIndex to 1 and onLoadMore increments it, and both
 * then call loadPage. loadPage's callbacks read pageIndex to decide between replacing the list
 * (with the empty view) and appending. They then enable or disable load-more by comparing the
 * adapter's item count with the server's total.
 */
package uni.star.simple.ui.activity.daiyan

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.SpokesmanAdapter
import uni.star.simple.util.AppUtils

class SpokesmanFragment : BaseFragment(), OnLoadMoreListener, OnRefreshListener {
    private val adapter by lazy { SpokesmanAdapter() }
    /**
     * One-based page number shared by both callbacks of loadPage; its value when the response
     * arrives decides replace versus append.
     */
    var pageIndex = 1
    var pageSize = 10
    var memberId: String? = ""


    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        // May be null if the argument is absent; it is passed unchanged to the request and the
        // adapter.
        memberId = arguments?.getString("memberId")

        requireView().findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnRefreshListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setOnLoadMoreListener(this)

        adapter.setMemberId(memberId)
        // Runs after both listeners are set, so the first load goes through onRefresh with page 1.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).autoRefresh()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        //下拉刷新
        pageIndex = 1
        // Resetting to 1 makes onNext replace the adapter's list instead of appending to it.
        loadPage()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        //上拉加载
        pageIndex++
        loadPage()
    }


    private fun loadPage() {
        // "index" must be present in the arguments: the !! sits outside both try blocks, so a
        // missing key throws here.
        apiService().getEndorseDetailGoodsPage(arguments?.getString("index")!!, memberId, pageIndex, pageSize).subscribeCallback(context, onError = {
            try {
                // A failed first page shows the empty state and stops both the refresh and
                // load-more animations.
                if (pageIndex == 1) {
                    requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_goods, R.string.empty_no_product)
                    requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                } else {
                    // Undoes onLoadMore's increment so the same page is asked for again; for
                    // example, page 3 fails, pageIndex returns to 2, and the next pull requests
                    // page 3.
                    pageIndex--
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, onNext = {
            try {
                if (pageIndex == 1) {

                        // A null list throws here; the catch below then stops both animations
                        // without updating the list.
                        if ( it.data?.list!!.isEmpty()){
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                            AppUtils.setEmptyView(requireContext(), requireView().findViewById<TextView>(R.id.emptyTv), R.mipmap.no_goods, R.string.empty_no_product)
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        }else{
                            requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                        }


                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    adapter.setList(it.data?.list)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // With total 25 and pageSize 10, the count after page 3 is 25, which is not below
                // 25, so load-more is turned off. A null total throws and lands in the catch.
                if (adapter.getItemCount() < it.data?.total!!) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
            }
        })
    }

    /**
     * Fetches the current member and hands the adapter an empty member id when it matches this
     * fragment's memberId, or memberId itself otherwise.
     */
    private fun loadMember() {
        apiService().getMember().subscribeCallback(context, onNext = {
            if (it.data != null) {
                // A null remote memberId becomes the string "null", and a null fragment memberId
                // never matches, so both cases take the else branch.
                if (it.data?.memberId.toString().equals(memberId)) {
                    adapter.setMemberId("")
                } else {
                    adapter.setMemberId(memberId)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Declared on an instance, so it needs an existing fragment to call, and it returns a new one.
     * The bundle keys must match those read in initView and loadPage.
     */
    fun newInstance( memberId: String?,index :String?): SpokesmanFragment {
        //参数是我们自定的
        val fragment = SpokesmanFragment()
        val argument = Bundle()
        argument.putString("index", index)
        argument.putString("memberId", memberId)
        fragment.arguments = argument
        return fragment
    }
}
