/*
 * Fetches the category list when the view is set up and builds one TiktokProductFragment per
 * category. It then gives both lists to CateGoryPageAdapter, which backs a ViewPager whose tabs
 * are bound to the TabLayout. The pager and its tabs are set up only inside the success callback,
 * so nothing is shown until the request succeeds.
 */
package uni.star.simple.ui.fragment.home.tiktok

import androidx.fragment.app.Fragment
import com.jallelin.common.ccc.base.BaseFragment
import com.jallelin.common.retrofit.net.subscribeCallback
import kotlinx.android.synthetic.main.fragment_tiktok_home.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.CateGoryPageAdapter
import uni.star.simple.ui.fragment.home.TiktokProductFragment

class TiktokGroupFragment : BaseFragment()  {

    val categories = ArrayList<CategoryListBean>()
    private val fragmentList by lazy { ArrayList<Fragment>() }

    private fun loadCategories() {
        apiService().getCategoryListApi(0).subscribeCallback(context,onNext={
            try {
                // A null list throws on the !! operator, and the catch below only logs it, so the
                // pager is left without an adapter.
                categories.addAll(it.list !!)
                for (item in categories) {
                    // Fragments are appended in the same order as the categories, so the two lists
                    // stay index-aligned when they are passed to the adapter.
                    fragmentList.add(TiktokProductFragment().newInstance(item))
                }
                val adapter = CateGoryPageAdapter(childFragmentManager, categories, fragmentList)
                viewpager.adapter = adapter
                // Keeps up to three pages on each side of the current one alive, instead of the
                // ViewPager default of one.
                viewpager.offscreenPageLimit = 3
                // Called after the adapter is set, so the tabs are built from that adapter's
                // pages.
                tablayout.setupWithViewPager(viewpager)
            }catch (e:Exception){
                e.printStackTrace()
            }
        })
    }

    override fun initView() {
        loadCategories()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_tiktok_home
    }
}
