/*
 * Shows a tabbed screen of product categories. initData requests the category list, puts a locally
 * built category in front of it, and creates one NewPeopleFragment per category. Both lists go to
 * CateGoryPageAdapter, and the tab layout is then bound to the ViewPager so the tabs match the
 * pages. The back icon closes the screen.
 */
package uni.star.simple.ui.activity.home.newpeople

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_new_people.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.CateGoryPageAdapter
import uni.star.simple.util.AnalyticsTracker

class NewPeopleActivity : BaseActivity(),ViewClickListener {

    override fun getLayoutId(): Int = R.layout.activity_new_people

    /**
     * Filled once in loadCategories. Its order is the tab order, and it matches fragmentList index
     * for index.
     */
    val categories = arrayListOf<CategoryListBean>()
    private val fragmentList by lazy { arrayListOf<Fragment>() }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false).navigationBarDarkIcon(false).statusBarColor(R.color.black).navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadCategories()
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_xrmd")
        ivBack.setOnSingleClickListener(this)

    }

    override fun onSingleClick(v: View) {
        when(v){
            ivBack->{
                finish()
            }
        }
    }

    override fun onLastClick(v: View) {
        super.onLastClick(v)
    }

    private fun loadCategories() {
        apiService().getCategoryListApi(0,1).subscribeCallback(this, onNext = {
            try {
                // The locally built category is added first, so it becomes the first tab and its
                // fragment is created first.
                categories.add(CategoryListBean("", "", 0, "推荐", "0"))
                // If the response list is null, the !! throws and the catch logs it. No adapter is
                // set, even though the local category was already added.
                categories.addAll(it.list!!)

                categories.forEach { category->
                    val frag = NewPeopleFragment().newInstance(category)
                    fragmentList.add(frag)
                }

                val adapter = CateGoryPageAdapter(supportFragmentManager, categories, fragmentList)
                viewPager.adapter = adapter
                // Keeps up to three pages on each side of the current one, so their fragments are
                // not rebuilt when the user swipes back to them.
                viewPager.offscreenPageLimit = 3
                // Runs after the adapter is set, so the tabs are built from the adapter's pages.
                tablayout.setupWithViewPager(viewPager)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }
}
