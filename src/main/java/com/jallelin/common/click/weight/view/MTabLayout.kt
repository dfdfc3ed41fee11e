/*
 * TabLayout that uses reflection to set TabLayout's private scrollableTabMinWidth to 10, once at
 * construction and again in setTabIndicatorWidth. That method also gives each tab view a fixed
 * layout width from a dp value. Any reflection or cast failure is swallowed, which leaves the
 * default layout.
 */
package com.jallelin.common.click.weight.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.google.android.material.tabs.TabLayout
import com.jallelin.common.util.DensityUtil

class MTabLayout : TabLayout {

    /**
     * The shorter constructors delegate to the three-argument one, so initScrollableTabMinWidth
     * runs once for each instance.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)
    constructor(context: Context, attributeSet: AttributeSet?, defAttr: Int) : super(
        context,
        attributeSet,
        defAttr
    ) {
        initScrollableTabMinWidth()
    }

    /**
     *  通过反射修改 scrollableTabMinWidth
     */
    private fun initScrollableTabMinWidth() {
        try {
            // The lookup goes through TabLayout::class.java because getDeclaredField finds only
            // fields declared by that exact class, not inherited ones.
            val f = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
            f.isAccessible = true
            f[this] = 10
        } catch (e: Exception) {
            // 反射失败时忽略
        }
    }

    /**
     * 设置tabIndicator的宽度，需在显示之后才能调用这个方法
     * dimen 指定的dp数值
     */
    fun setTabIndicatorWidth(dimen: Float) {
        post {
            try {
                // Expects the first child to be a LinearLayout that holds the tab views; otherwise
                // the cast throws and the catch skips the whole pass.
                val tabStrip = getChildAt(0) as LinearLayout
                for (i in 0 until tabStrip.childCount) {
                    val tabView = tabStrip.getChildAt(i)
                    // 拿到tabView的mTextView字段
                    val textViewField = runCatching { tabView.javaClass.getDeclaredField("mTextView") }.getOrNull()
                    textViewField?.isAccessible = true
                    // Each tab view gets the same width, converted from dimen through
                    // DensityUtil.dpToPx.
                    tabView.layoutParams.width = DensityUtil.dpToPx(dimen)
                }

                // 通过反射将 scrollableTabMinWidth 设为 10
                val f = TabLayout::class.java.getDeclaredField("scrollableTabMinWidth")
                f.isAccessible = true
                f[this@MTabLayout] = 10
            } catch (e: Exception) {
                // 反射失败时忽略
            }
        }
    }
}
