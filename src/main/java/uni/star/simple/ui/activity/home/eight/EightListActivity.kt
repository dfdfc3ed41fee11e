/*
 * Builds a tabbed pager of product categories. It fetches the category list, puts a locally built
 * entry in front, creates one EightFragment per entry and binds the categories and fragments to a
 * ViewPager that drives the tab layout. The back icon closes the screen.
 */
package uni.star.simple.ui.activity.home.eight

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_one_point.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.CateGoryPageAdapter

class EightListActivity : BaseActivity(), ViewClickListener {

    /**
     * Kept index-aligned with fragments, so entry i is the category for fragment i, and both lists
     * go to the pager adapter together.
     */
    val categories: ArrayList<CategoryListBean> = ArrayList()
    private val fragments by lazy { ArrayList<Fragment>() }
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Gives light status-bar icons on a black status bar, and a white navigation bar with
        // light icons.
        bar.statusBarDarkFont(false).navigationBarDarkIcon(false).statusBarColor(R.color.black).navigationBarColor(R.color.white)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_one_point
    }

    override fun initData() {
        image.setImageResource(R.mipmap.engiht_header_image)
        loadCategories()
    }

    private fun loadCategories() {
        apiService().getCategoryListApi(1, 0).subscribeCallback(
            this, onNext = {
                try {

                    // This leading entry is built here rather than fetched, so it becomes the
                    // first tab, ahead of the server's categories.
                    categories.add(CategoryListBean("","",0,"全部","0"))
                    categories.addAll(it.list!!)
                    categories.forEach { category ->
                        fragments.add(EightFragment().newInstance(category))
                    }
                    val adapter = CateGoryPageAdapter(supportFragmentManager, categories, fragments)
                    viewPager.adapter = adapter
                    // Keeps three pages on each side of the current one alive, so nearby tabs keep
                    // their loaded lists instead of being rebuilt.
                    viewPager.offscreenPageLimit = 3
                    // Tab titles come from the adapter's page titles, and selecting a tab switches
                    // the pager page.
                    tablayout.setupWithViewPager(viewPager)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        )
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener(this)
    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> finish()
        }
    }
}
