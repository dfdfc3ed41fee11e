/*
 * Shows two order lists as pages of a ViewPager, with a two-button RadioGroup acting as tabs and
 * the two kept in step both ways. initView wires the back button and the radio listener, and
 * initData builds the two fragments, installs the adapter and registers the page listener.
 * Checking a button moves the pager, and swiping the pager checks the matching button. That check
 * fires onCheckedChanged again, which only asks for the page already shown, so the loop stops
 * there.
 */
package uni.star.simple.ui.activity.mine.order

import android.os.Bundle
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.jallelin.common.ccc.base.BaseActivity
import com.jallelin.common.click.weight.view.setOnSingleClickListener
import kotlinx.android.synthetic.main.activity_order.*
import uni.star.simple.R
import uni.star.simple.ui.fragment.order.UnionOrderFragment
import uni.star.simple.ui.fragment.order.XingbooOrderFragment

class OrderActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener,
    ViewPager.OnPageChangeListener {

    /**
     * Pages in tab order: index 0 pairs with radiobutton1 and index 1 with radiobutton2, as both
     * listeners assume. initData appends to it, so a second call would add duplicate pages.
     */
    private val fragments: MutableList<Fragment> = mutableListOf()

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivBack).setOnSingleClickListener {
            finish()
        }
        radioGroup.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Any other checked id is ignored; the true argument animates the scroll.
        when (checkedId) {
            R.id.radiobutton1 -> viewpager.setCurrentItem(0, true)
            R.id.radiobutton2 -> viewpager.setCurrentItem(1, true)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Every position other than 0 checks radiobutton2, which is right only while there are exactly
     * two pages.
     */
    override fun onPageSelected(position: Int) {
        when (position) {
            0 -> findViewById<RadioButton>(R.id.radiobutton1).isChecked = true
            else -> findViewById<RadioButton>(R.id.radiobutton2).isChecked = true
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun initImmersionBar(bar: ImmersionBar) {
        super.initImmersionBar(bar)
        // Dark icons keep the status and navigation bars readable on white, and titleBar(top)
        // keeps the top view clear of the status bar.
        bar.statusBarDarkFont(true).navigationBarDarkIcon(true).titleBar(top).statusBarColor(R.color.white).navigationBarColor(R.color.white)
    }

    override fun initData() {
        fragments.add(XingbooOrderFragment())
        fragments.add(UnionOrderFragment())
        viewpager.adapter = PagerMainAdapter(supportFragmentManager, fragments)
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        viewpager.offscreenPageLimit = 2
        viewpager.addOnPageChangeListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order
    }

    /**
     * Pages come straight from the given list, so getItem returns the same instance for a position
     * and getCount limits positions to the list size.
     */
    class PagerMainAdapter(fm: FragmentManager, frags: List<Fragment>) :
        FragmentPagerAdapter(fm) {
        private val fragments: List<Fragment> = frags
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

}
