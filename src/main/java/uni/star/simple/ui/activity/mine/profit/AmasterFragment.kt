package uni.star.simple.ui.activity.mine.profit

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.a.f
import com.scwang.smart.refresh.layout.c.e
import com.scwang.smart.refresh.layout.c.g
import kotlinx.android.synthetic.main.fragment_amaster.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.ui.adapter.AmasterAdapter

class AmasterFragment : BaseFragment(), g, e {

    override val layoutResourceId: Int
        get() = R.layout.fragment_amaster

    var page = 1

    override fun initView() {
        smartrefreshLayout.V(this)
        smartrefreshLayout.s0(this)

        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        smartrefreshLayout.C()
    }

    private fun loadData() {
        subscribeCallback(apiService().getVideoTuiJianSettlementDetail(page, 1), context, onErrorCallback = {
            smartrefreshLayout.M()
            smartrefreshLayout.h()
            emptyLayout.visibility = View.VISIBLE
            recyclerview.visibility = View.GONE
        }) {
            // Only the first page switches between the empty layout and the list; later pages
            // leave visibility unchanged.
            if (page == 1) {
                // The response must carry a non-null list; a null list throws here, not in the
                // error callback.
                if (it.data?.list!!.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                    recyclerview.visibility = View.GONE
                } else {
                    emptyLayout.visibility = View.GONE
                    recyclerview.visibility = View.VISIBLE
                }
                smartrefreshLayout.M()
                adapter.n1(it.data?.list)
            } else {
                smartrefreshLayout.h()
                adapter.s(it.data?.list!!)
            }
            // The flag passed to r0 is true only for a non-empty page after the first, so a first
            // page always passes false.
            if (it.data?.list!!.isNotEmpty() && page > 1) {
                smartrefreshLayout.r0(true)
            } else {
                smartrefreshLayout.r0(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun j(refreshLayout: f) {
        page = 1
        loadData()
    }

    override fun w(refreshLayout: f) {
        page++
        loadData()
    }

    /**
     * Lazy, so declaring it below initView still works.
     */
    private val adapter by lazy { AmasterAdapter() }
}
