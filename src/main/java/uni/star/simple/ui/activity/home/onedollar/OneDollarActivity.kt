/*
 * Builds a tabbed pager of product lists with one tab per category. `initData` triggers
 * `loadCategories`, which requests the coupon categories and puts a locally built category in
 * front of them. It then creates one `OneDollarFragment` per category into the shared `fragments`
 * list and hands both lists to `CateGoryPageAdapter`, after which the tab layout is bound to the
 * pager. The only click handled is the back icon, which closes the screen.
 */
package uni.star.simple.ui.activity.home.onedollar

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jallelin.common.click.weight.view.ViewClickListener
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_one_dollar.*
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.CateGoryPageAdapter
import uni.star.simple.util.AnalyticsTracker

/**
 *
 * Describe: 一块福利
 *
 */
class OneDollarActivity : BaseActivity(), ViewClickListener {

    /**
     * Filled only by `loadCategories`, in the same order as the category list passed to the
     * adapter, so tab index N shows fragment N.
     */
    private val fragments : ArrayList<Fragment> by lazy {
        arrayListOf()
    }

    override fun getLayoutId() = R.layout.activity_one_dollar

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // `titleBar(top)` lets ImmersionBar pad the header for the status bar, so the transparent
        // header sits under a transparent status bar with light text.
        bar.statusBarDarkFont(false).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }

    override fun initData() {
        loadCategories()
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_onedollar")
        titleTv.text = "一元福利"
        ivBack.setOnSingleClickListener(this)
        ivBack.setImageResource(R.mipmap.back_white)
        titleTv.setTextColor(ContextCompat.getColor(this, R.color.color_fff29c))
        top.setBackgroundColor(ContextCompat.getColor(this, R.color.color_trans))
    }

    override fun onSingleClick(v: View) {
        v.let {
            when (it) {
                ivBack -> {
                    finish()
                }
            }
        }
    }

    private fun getFragmentList(): ArrayList<Fragment> {
        return fragments
    }

    /**
     * 加载分类
     */
    private fun loadCategories() {
        // Runs behind the loading dialog; if `response.list` is null, nothing is built and the
        // pager keeps no adapter.
        apiService().getCouponCategoryList().subscribeCallback(this, getLoadingDialog()) { response ->
            if(response.list!=null){
                val categories = arrayListOf<CategoryListBean>() //分类
                // The local entry always becomes tab 0 ahead of the server categories, so 5 server
                // categories give 6 tabs and 6 fragments.
                categories.add(CategoryListBean("","",0,"推荐","0"))
                categories.addAll(response.list!!)
                categories.forEach {category->
                    getFragmentList().add(OneDollarFragment().newInstance(category))
                }
                val adapter = CateGoryPageAdapter(supportFragmentManager, categories, getFragmentList())
                viewpager.adapter = adapter
                // Keeps up to three pages on each side of the current one attached, so nearby tabs
                // are not rebuilt when switching.
                viewpager.offscreenPageLimit=3
                tablayout.setupWithViewPager(viewpager)
            }
        }
    }
}
