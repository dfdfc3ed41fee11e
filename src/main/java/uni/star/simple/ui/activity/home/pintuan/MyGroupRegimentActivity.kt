/*
 * Hosts two pages in a ViewPager and keeps them in step with a two-button radio group. initData
 * builds the page list and adapter and registers the activity as page listener, while initView
 * wires the back button and the radio group listener. A checked button moves the pager to its
 * page, and a selected page checks its button, so either control drives the other. Status and
 * navigation bars are set white with dark icons.
 */
package uni.star.simple.ui.activity.home.pintuan

import android.os.Bundle
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_my_group_regiment.*
import uni.star.simple.R

class MyGroupRegimentActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener,
    ViewPager.OnPageChangeListener {
    private val fragments: MutableList<Fragment> = ArrayList()
    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        bar.statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .titleBar(top)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
    }

    override fun initData() {
        fragments.add(MyCRegimentFragment())
        fragments.add(MyKRegimentFragment())
        // Page order fixes the mapping used below: MyCRegimentFragment is index 0 for
        // radiobutton1, MyKRegimentFragment index 1 for radiobutton2.
        viewpager.adapter = PagerMainAdapter(supportFragmentManager, fragments)
        // A limit of 2 exceeds the single neighbour either page has, so both pages stay created.
        viewpager.offscreenPageLimit = 2//缓存页面数量
        viewpager.addOnPageChangeListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivBack.setOnSingleClickListener {
            finish()
        }
        radioGroup.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radiobutton1 -> viewpager.setCurrentItem(0, true)
            R.id.radiobutton2 -> viewpager.setCurrentItem(1, true)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        when (position) {
            // Any position other than 0 checks the second button; with two pages that is only
            // index 1.
            0 -> radiobutton1.isChecked = true
            else -> radiobutton2.isChecked = true
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_group_regiment
    }

    class PagerMainAdapter(fm: FragmentManager, frags: List<Fragment>) : FragmentPagerAdapter(fm) {
        private val fragments: List<Fragment> = frags

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * Returns the instances built in initData, one per position, rather than creating new
         * ones.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }
    }
}
