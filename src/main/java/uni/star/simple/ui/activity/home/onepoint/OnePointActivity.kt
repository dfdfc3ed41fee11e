/*
 * Shows a dark page with a back button, a background image, and a tab strip over a pager of
 * product categories fetched from the server. initView records an analytics event and wires up the
 * back button. initData sets the image and starts the category request. When the list arrives, a
 * leading tab is put before the fetched categories, one fragment is built per entry in the same
 * order, and both lists go to the pager adapter, which the tab strip then follows.
 */
package uni.star.simple.ui.activity.home.onepoint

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
import uni.star.simple.util.AnalyticsTracker

class OnePointActivity : BaseActivity(), ViewClickListener {

    val categories = ArrayList<CategoryListBean>()
    /**
     * Kept index-aligned with categories: the fragment at position i shows categories[i].
     */
    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_one_point
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(false)
            .navigationBarDarkIcon(false)
            .statusBarColor(R.color.black)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        image.setImageResource(R.mipmap.one_point_bg)
        loadCategories()
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_onepoint")
        ivBack.setOnSingleClickListener(this)

    }

    override fun onSingleClick(v: View) {
        when (v) {
            ivBack -> {
                finish()
            }
        }
    }

    private fun loadCategories() {
        // If the response list is null, the !! throws after the leading tab was added, the catch
        // logs it, and the pager is left without an adapter.
        apiService().getCategoryListApi(0, 1).subscribeCallback(this, onNext = {
            try {
                // leading "recommended" tab before the loaded categories
                categories.add(CategoryListBean("", "", 0, "推荐", "0"))
                categories.addAll(it.list!!)
                categories.forEach { it ->
                    fragments.add(OnePointFragment().newInstance(it))
                }
                val adapter = CateGoryPageAdapter(supportFragmentManager, categories, fragments)
                viewPager.adapter = adapter
                // Keeps up to three pages on each side of the current one alive, so nearby tabs
                // are not rebuilt when the user switches to them.
                viewPager.offscreenPageLimit = 3
                tablayout.setupWithViewPager(viewPager)
            }catch (ex : Exception){
                ex.printStackTrace()
            }
        })
    }
}
