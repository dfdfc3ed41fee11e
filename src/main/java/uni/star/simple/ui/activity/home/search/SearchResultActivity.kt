/*
 * Shows search results for a keyword passed in by the search screen, split across three tabbed
 * pages that each receive the keyword when they are built. initView reads the keyword and fills
 * the search box, and initData builds the pages, so keyword must already be set when initData
 * runs. A new search from this screen saves the keyword to history like the search screen does. It
 * does not rebuild the pages; it posts the keyword on an event bus key instead.
 */
package uni.star.simple.ui.activity.home.search

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import com.jeremyliao.liveeventbus.LiveEventBus
import uni.star.simple.R
import uni.star.simple.gen.SearchHistoryBeanDao
import uni.star.simple.net.bean.SearchHistoryBean
import uni.star.simple.ui.adapter.BasePageAdapter
import uni.star.simple.ui.fragment.search.IntegralFragment
import uni.star.simple.ui.fragment.search.TiktokSearchFragment
import uni.star.simple.util.db.SearchHistoryDaoUtilsStore

class SearchResultActivity : BaseActivity() {

    var keyword : String?=null

    /**
     * Listed in the same order as the fragments added in initData, because the tab labels and the
     * pages are handed to the adapter together.
     */
    private val tabTitles by lazy { listOf("健康生活", "抖音", "积分乐购") }
    private val fragments by lazy { arrayListOf<Fragment>() }

    override fun getLayoutId() = R.layout.activity_search_result

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(findViewById<ConstraintLayout>(R.id.top))
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        fragments.add(HealthyFragment(keyword))
        fragments.add(TiktokSearchFragment(keyword))
        fragments.add(IntegralFragment(keyword))

        val adapter: BasePageAdapter = BasePageAdapter(supportFragmentManager, tabTitles, fragments)
        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager.adapter = adapter
        // With three pages, a limit of 3 keeps every page alive while the user switches tabs, so
        // no page loses its state.
        viewPager.offscreenPageLimit = 3
        val tabLayout = findViewById<XTabLayout>(R.id.tablayout)
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun initView(savedInstanceState: Bundle?) {
        keyword = intent.getStringExtra("keyword")
        findViewById<EditText>(R.id.editSearch).setText(keyword)
        val btnBack = findViewById<ImageView>(R.id.back)
        btnBack.setOnSingleClickListener {
            finish()
        }
        val btnSearch = findViewById<TextView>(R.id.search)
        btnSearch.setOnSingleClickListener {
            // Unlike the search screen, an empty box returns silently without a toast.
            if (findViewById<EditText>(R.id.editSearch).text.toString().isEmpty()) return@setOnSingleClickListener
            //数据库插入一些数据
            SearchHistoryDaoUtilsStore.getInstance()
                .dao.let {
                    if (it.queryUnique(SearchHistoryBeanDao.Properties.KeyWord.eq(findViewById<EditText>(R.id.editSearch).text.toString()))==null){
                        it.insertEntity(SearchHistoryBean(findViewById<EditText>(R.id.editSearch).text.toString()))
                    }
                }
            // Pages already built still hold the keyword they were created with, and the new text
            // reaches only listeners of this key.
            LiveEventBus.get("bus_key_search_keyword", String::class.java)
                .post(findViewById<EditText>(R.id.editSearch).text.toString())
        }

        val editsearch = findViewById<EditText>(R.id.editSearch)
        // Places the cursor after the pre-filled keyword.
        editsearch.setSelection(editsearch.length())
    }
}
