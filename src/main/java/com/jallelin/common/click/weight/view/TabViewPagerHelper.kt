/*
 * TabLayout extensions. newTabLayout appends a tab whose custom view is a freshly inflated layout
 * and returns that view. setupWithViewPagerSelect reports the first tab as selected, then keeps
 * tab selection and the ViewPager page in step in both directions, forwarding select and unselect
 * events with each tab's custom view.
 */
package com.jallelin.common.click.weight.view

import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout

fun TabLayout.newTabLayout(@LayoutRes layoutId: Int): View {
    val mLayout = LayoutInflater.from(context).inflate(layoutId, null, false)
    newTab().also {
        it.customView = mLayout
    }.also {
        addTab(it)
    }
    return mLayout
}

fun TabLayout.setupWithViewPagerSelect(viewPager: ViewPager?, selectListener: TabSelectListener) {
    // Runs before the tab listener is registered, so the caller gets an initial state; with no
    // tabs, both arguments are null.
    getTabAt(0).also {
        selectListener.onTabSelected(it, it?.customView)
    }
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            selectListener.onTabUnselected(tab, tab?.customView)
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            tab?.also {
                viewPager?.currentItem = it.position
            }
            selectListener.onTabSelected(tab, tab?.customView)
        }
    })
    viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

        }

        override fun onPageSelected(position: Int) {
            // Pages with no matching tab are ignored.
            getTabAt(position)?.select()
        }
    })
}
