/*
 * Shows a ranking screen with a horizontal category strip above three tabbed pages, one
 * ExplosiveOrderFragment per entry in titles. initView fetches categories into the strip, and
 * initData builds the pages and binds them to the ViewPager and tab layout. When a category is
 * tapped, onResult posts that CategoryListBean on the bus key bus_key_refresh_max_order, which
 * every page observes so it can reload its list for that category.
 */
package uni.star.simple.ui.activity.home.explosive

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.retrofit.net.BaseListBean
import com.jallelin.common.retrofit.net.subscribeCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.net.apiService
import uni.star.simple.net.bean.CategoryListBean
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.util.AnalyticsTracker

/**
 * 爆单榜 - 主页面
 * 包含：分类列表、时间范围切换（全天/7天/30天）、商品列表
 */
class ExplosiveOrderActivity : BaseActivity(), ExplosiveTypeAdapter.OnResultListener {

    private val titles: List<String> by lazy {
        listOf("全天", "7天", "30天")
    }

    private val fragments: ArrayList<Fragment> by lazy {
        ArrayList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_explosive_order
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(findViewById<ConstraintLayout>(R.id.top))
            .statusBarColor(R.color.color_trans).navigationBarColor(R.color.white)
    }

    override fun initData() {
        val fragmentSize = titles.size
        for (i in 0 until fragmentSize) {
            // The loop index becomes the page's tabIndex, so the order of titles must match the
            // fragment's mapping: 0 requests day "0", 1 requests "7" and 2 requests "30".
            fragments.add(ExplosiveOrderFragment().newInstance(i))
        }

        val pagerAdapter = BasePageAdapter(supportFragmentManager, titles, fragments)
        findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
        // A limit of 3 is more than the two neighbours any page has, so all three pages stay
        // created and each one receives a category change.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3
        findViewById<XTabLayout>(R.id.tablayout).setupWithViewPager(findViewById(R.id.viewpager))
    }

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(this, "um_key_click_baodan")
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
        adapter.setOnResultListener(this)
        loadCategories()
    }

    private val adapter: ExplosiveTypeAdapter by lazy {
        ExplosiveTypeAdapter()
    }

    /**
     * 获取分类列表，并在首位插入“全部”
     */
    private fun loadCategories() {
        apiService().getCategoryListApi(1).subscribeCallback(
            this@ExplosiveOrderActivity
        ) { response: BaseListBean<CategoryListBean> ->
            if (response.list != null) {
                (response.list!!).forEachIndexed { _, category ->
                    category?.check = false
                }
                val mData = arrayListOf<CategoryListBean?>()
                // The server entries are all unchecked above, and this prepended entry is built
                // checked, so it starts as the selected item at position 0; a null list leaves the
                // strip unchanged.
                mData.add(CategoryListBean("", "", 0, "全部", "", true))
                mData.addAll(response.list!!)
                adapter.setList(mData)
            }
        }
    }

    /**
     * 分类切换回调
     */
    override fun onResult(position: Int) {
        LiveEventBus.get("bus_key_refresh_max_order", CategoryListBean::class.java).post(adapter.getItem(position))
    }

}
