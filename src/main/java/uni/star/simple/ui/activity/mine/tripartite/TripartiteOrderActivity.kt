/*
 * Holds three order pages in a view pager and keeps them in step with a three-button radio group.
 * Checking a button scrolls the pager, and selecting a page checks the matching button. The
 * fragment list is filled in initData and handed to PagerMainAdapter. The top-right text opens
 * MarketOrderActivity.
 */
package uni.star.simple.ui.activity.mine.tripartite

import android.content.Intent
import android.os.Bundle
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_tripartite_order.*
import uni.star.simple.R
import uni.star.simple.ui.activity.home.market.MarketOrderActivity
import uni.star.simple.util.AnalyticsTracker

class TripartiteOrderActivity : BaseActivity(),
    RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener  {

    private val fragments = mutableListOf<Fragment>()
    override fun getLayoutId(): Int {
        return R.layout.activity_tripartite_order
    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        fragments.add(DaiyanOrderFragment())
        fragments.add(MyOrderFragment())
        fragments.add(FansOrderFragment())

        viewpager.adapter = PagerMainAdapter(supportFragmentManager, fragments)
        // Setting the limit to the page count keeps all three pages alive instead of rebuilding
        // them as the user swipes.
        viewpager.offscreenPageLimit = fragments.size
        viewpager.addOnPageChangeListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Records one analytics event each time this view is set up.
        AnalyticsTracker.trackEvent(this,"um_key_click_order")

        ivBack.setOnSingleClickListener {
            finish()
        }
        nextTv.text = "自营订单"
        nextTv.setTextColor(ContextCompat.getColor(this, R.color.color_ff7333))
        nextTv.setOnSingleClickListener {
            startActivity(Intent(this, MarketOrderActivity::class.java))
        }
        radioGroup.setOnCheckedChangeListener(this)
    }

    /**
     * IDs other than the three buttons are ignored, and the pager stays where it is.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radiobutton1 -> {
                viewpager.setCurrentItem(0, true)
            }
            R.id.radiobutton2 -> {
                viewpager.setCurrentItem(1, true)
            }
            R.id.radiobutton3 -> {
                viewpager.setCurrentItem(2, true)
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Checking a button here fires onCheckedChanged, which asks the pager for the position it
     * already shows. Every position past 1 maps to the third button.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> {
                radiobutton1.isChecked = true
            }
            1 -> {
                radiobutton2.isChecked = true
            }
            else -> {
                radiobutton3.isChecked = true
            }
        }
    }

    /**
     * Serves pages from the list given at construction, so the number and order of pages come only
     * from that list.
     */
    class PagerMainAdapter(fm: FragmentManager, frags: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        private val fragments = frags
        override fun getCount(): Int {
            return fragments.size
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
