/*
 * Shows a paged list of people for one record, fetched through getRecordPeoplePage with the id
 * passed in the fragment arguments. initView wires up the list and the refresh layout, then starts
 * an automatic refresh. Both refresh listeners end in loadRecords, which reads the shared
 * pageNumber to decide whether to replace the list or append to it. A first-page result or failure
 * switches between the empty layout and the list. Each response that returns rows keeps load-more
 * enabled, while an empty page turns it off.
 */
package uni.star.simple.ui.activity.mine.supplychain

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.SupplyBuyNumListAdapter
import uni.star.simple.util.AppUtils

/**
 * Registered as both refresh listeners in initView. onRefresh restarts at page 1 and onLoadMore
 * moves on to the next page.
 */
class SupplyBuyNumFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {


    /**
     * Filled from the "id" argument in initView and sent unchanged with every page request; stays
     * null if the fragment was created without arguments.
     */
    var recordId: String? = null

    /**
     * One-based page index shared by both listeners and loadRecords; loadRecords treats 1 as a
     * fresh list and any higher value as a page to append.
     */
    var pageNumber = 1
    var pageSize = 10


    private val adapter by lazy {
        SupplyBuyNumListAdapter()
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {
        // Reads the key written by newInstance, so both must use the same "id" string.
        recordId = arguments?.getString("id")
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        smartrefreshLayout.background = ContextCompat.getDrawable(requireContext(), R.color.color_f7)
        smartrefreshLayout.setOnRefreshListener(this)
        smartrefreshLayout.setOnLoadMoreListener(this)
        // The automatic refresh fires onRefresh, which loads the first page, so no separate load
        // call is needed here.
        smartrefreshLayout.autoRefresh()



    }


    /**
     * Builds a separate fragment carrying the id in its arguments; the instance it is called on is
     * left unchanged, so callers must use the returned object.
     */
    fun newInstance(id: String): SupplyBuyNumFragment {
        val fragment = SupplyBuyNumFragment()

        val args = Bundle()
        args.putString("id", id)
        fragment.arguments = args
        return fragment

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageNumber = 1
        loadRecords()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The counter is bumped before the request and is rolled back if that request fails.
        pageNumber++
        loadRecords()
    }



    private fun loadRecords() {


        apiService().getRecordPeoplePage(recordId, pageNumber, pageSize).subscribeCallback(
            context, onError = {
                if (pageNumber == 1) {
                    try {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                        AppUtils.setEmptyView(requireContext(), requireView().findViewById(R.id.emptyTv), R.mipmap.no_order, R.string.empty_no_order_people)
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page: a failed request for page 3 leaves pageNumber at 2, and the next
                    // load-more requests 3 again.
                    pageNumber--
                    try {
                        // Passing false ends the footer animation and marks that load as
                        // unsuccessful.
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore(false)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        ) {
            // requireView throws once the view is gone, so a response arriving after the view is
            // destroyed lands in the catch and skips the remaining updates.
            try {
                if (pageNumber == 1) {
                    if (it.data?.list!!.isEmpty()) {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), requireView().findViewById(R.id.emptyTv), R.mipmap.no_order, R.string.empty_no_order_people)
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.GONE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.emptyLayout).visibility = View.GONE
                        requireView().findViewById<RecyclerView>(R.id.recyclerview).visibility = View.VISIBLE
                    }
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishRefresh()
                    // setList replaces every row, so a pull-to-refresh drops the pages appended
                    // earlier.
                    adapter.setList(it.data?.list)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).finishLoadMore()
                    adapter.addData(it.data?.list!!)
                }
                // Load-more stays on after any non-empty page, even one shorter than pageSize, so
                // the end is found only by an extra empty request: 23 rows give pages of 10, 10
                // and 3, and load-more turns off only after page 4 comes back empty.
                if (it.data?.list!!.isEmpty().not()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartrefreshLayout).setEnableLoadMore(false)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
