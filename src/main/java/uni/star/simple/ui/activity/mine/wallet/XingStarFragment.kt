package uni.star.simple.ui.activity.mine.wallet

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.a.f_2
import com.scwang.smart.refresh.layout.c.e_2
import com.scwang.smart.refresh.layout.c.g_2
import kotlinx.android.synthetic.main.fragment_wallet.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.XingStarAdapter
import uni.star.simple.util.AppUtils

class XingStarFragment : BaseFragment(),  g_2, e_2{
    var pageNo = 1
    var pageSize = 10

    override fun getLayoutId(): Int {
        return R.layout.fragment_wallet
    }

    override fun initView() {
        smartrefreshLayout.V(this)
        smartrefreshLayout.s0(this)

        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
    }

    override fun j(refreshLayout: f_2) {
        pageNo = 1
        requestPdLogList()
    }

    /**
     * Each resume resets to page 1 and reloads, so returning to this screen starts from the first
     * page again.
     */
    override fun onResume() {
        super.onResume()
        pageNo = 1
        requestPdLogList()
    }

    override fun w(refreshLayout: f_2) {
        // Incremented before the request, so the handlers read the page being loaded.
        pageNo++
        requestPdLogList()
    }

    // Loads the current page; page 1 replaces the list, later pages append to it
    private fun requestPdLogList() {
        apiService().getPdlogListApi("",pageNo,pageSize).subscribeCallback(context, onErrorAction = {
            try {
                // Errors on later pages change nothing on screen.
                if (pageNo ==1){
                    emptyLayout.visibility = View.VISIBLE
                    // requireContext throws once the fragment is detached, so a late callback
                    // lands in the catch and is only logged.
                    AppUtils.instance.setEmptyView(requireContext(),emptyTv,R.mipmap.no_money,R.string.empty_no_point_change_record)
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
                    // A null data or list makes the !! throw into the catch, leaving the views as
                    // they were.
                    if(it.data?.list!!.isEmpty()){
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.instance.setEmptyView(requireContext(),emptyTv,R.mipmap.no_money,R.string.empty_no_point_change_record)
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
                // Set from this page alone: any non-empty page passes true, an empty one false.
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

    private val adapter by lazy {XingStarAdapter()}



   override fun onDestroyView() {
        super.onDestroyView()
    }
}
