package uni.star.simple.ui.activity.home.newpeople

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import com.scwang.smart.refresh.layout.a.f_2
import com.scwang.smart.refresh.layout.c.e_2
import com.scwang.smart.refresh.layout.c.g_2
import kotlinx.android.synthetic.main.layout_list.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.util.AppUtils

class NewPeopleFragment : BaseFragment() ,g_2,e_2{

    override val layoutId: Int
        get() = R.layout.layout_list

    var category: CategoryListBean? = null

    var page = 1
    var pageSize = 10
    var offset = 0
    private val adapter by lazy { NewPeopleAdapter() }
    override fun initFragment() {
        // A missing argument leaves category null, and a null id is then sent in the request.
        category = arguments?.getSerializable("item") as CategoryListBean?
        smartrefreshLayout.V(this@NewPeopleFragment)//刷新
        smartrefreshLayout.s0(this@NewPeopleFragment)//加载
        recyclerview.layoutManager = GridLayoutManager(context, 2)
        recyclerview.adapter = adapter
        smartrefreshLayout.C()//触发刷新
    }

    fun newInstance(item: CategoryListBean?): NewPeopleFragment {
        val fragment = NewPeopleFragment()

        val bundle = Bundle()
        bundle.putSerializable("item", item)
        fragment?.arguments = bundle
        return fragment
    }

    override fun w(refreshLayout: f_2) {
        // The offset from the last response is kept as the cursor for this page.
        page++
        loadProducts()
    }

    override fun j(refreshLayout: f_2) {
        // Resetting both the page and the cursor makes the next response take the first-page
        // branch.
        page = 1
        offset = 0
        loadProducts()
    }

    private fun loadProducts() {
        apiService().getProductActivityPageList(category?.id, page, lastId = offset).subscribeCallback(context,success = {
            try {
                // The next request sends this lastId as its cursor. A null value throws, and the
                // catch skips the rest of this update.
                offset=it.data?.lastId!!
                // The first page replaces the list and decides between the empty view and the
                // list. Later pages append.
                if (page == 1) {
                    if (it.data?.list!!?.size == 0) {
                        emptyLayout.visibility = View.VISIBLE
                        AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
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

                // Example: 20 shown of a total of 25 passes true; 25 of 25 passes false.
                if (adapter.itemCount < it.data?.total!!) {
                    smartrefreshLayout.r0(true)//重置没有数据状态
                } else {
                    smartrefreshLayout.r0(false)//true 设置加载更多是否显示没有更多数据显示
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }, error = {
            try {
                // Only a first-page failure shows the empty view. A failed later page leaves the
                // shown items as they are.
                if (page == 1) {
                    emptyLayout.visibility = View.VISIBLE
                    AppUtils.setEmptyView(requireContext(), emptyTv, R.mipmap.no_live_goods, R.string.empty_no_product)
                    recyclerview.visibility = View.GONE
                    smartrefreshLayout.M()
                    smartrefreshLayout.h()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
