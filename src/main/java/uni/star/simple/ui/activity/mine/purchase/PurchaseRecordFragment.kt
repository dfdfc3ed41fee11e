package uni.star.simple.ui.activity.mine.purchase

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.a.f_2
import com.scwang.smart.refresh.layout.c.e_2
import com.scwang.smart.refresh.layout.c.g_2
import e.e0.Companion.b
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.PurchaseRecordListBean
import uni.star.simple.ui.adapter.PurchaseRecordAdapter
import uni.star.simple.util.AppUtils
import uni.star.simple.util.LoginManager
import uni.star.simple.dialog.TipDialog

class PurchaseRecordFragment : BaseFragment(), g_2, e_2, PurchaseRecordAdapter.OnConfirmReceiptListener {
    var pageNum = 1
    var pageSize = 10

    var index: String? = ""
    private val adapter: PurchaseRecordAdapter by lazy { PurchaseRecordAdapter() }

    /**
     * The value goes into the arguments bundle under "index", which loadRecords reads back, so it
     * is kept when the fragment is recreated.
     */
    fun newInstance(index: String?): PurchaseRecordFragment {
        val fragment = PurchaseRecordFragment()
        val bundle = Bundle()
        bundle.putString("index", index)
        fragment.arguments = bundle
        return fragment
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_list
    }

    override fun initView() {

        smartrefreshLayout.V(this)
        smartrefreshLayout.s0(this)
        recyclerview.layoutManager = LinearLayoutManager(context)
        recyclerview.adapter = adapter
        adapter.setOnConfirmShipListener(this)
        smartrefreshLayout.C()
    }

    private fun loadRecords() {
        // The query key comes from the fragment arguments, not from the index field.
        apiService().getHometownRecordPage(pageNum, pageSize, arguments?.getString("index")).subscribeCallback(context, errorFun = {
            try {
                // Only a failed first page switches to the empty state
                if (pageNum == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_order, R.string.empty_no_buy_purchase)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.M()
                    smartrefreshLayout.h()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }, successFun = {
            try {
                // Only the first page decides between the empty view and the list. Later pages
                // leave visibility as it is.
                if (pageNum == 1) {
                    // A null data or list throws here, and the catch below swallows it, so the
                    // view stays unchanged.
                    if (it.data?.list!!.isEmpty()) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_order, R.string.empty_no_buy_purchase)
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
                // Paging continues while loaded items are fewer than the server total. For
                // example, with a total of 25 and a page size of 10, page 2 leaves 20 items (true)
                // and page 3 leaves 25 (false).
                if (adapter.itemCount < it.data?.total!!) {
                    smartrefreshLayout.r0(true)
                } else {
                    smartrefreshLayout.r0(false)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onConfirmReceipt(item: PurchaseRecordListBean?) {
        TipDialog(requireContext(), getString(R.string.tip_title), "是否确认收货？", "取消", "确认收货") {
            apiService().updateConfirmReceipt(
                // Order number sent as the request body
                item?.orderSn?.b(LoginManager.getJsonMediaType())
            ).subscribeCallback(context, loadingDialog)
            {
                smartrefreshLayout.C()
            }
        }.show()
    }

    override fun j(refreshLayout: f_2) {
        // Restarts paging from the first page.
        pageNum = 1
        loadRecords()
    }

    override fun w(refreshLayout: f_2) {
        // Advances pageNum before fetching, because loadRecords reads it.
        pageNum++
        loadRecords()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
