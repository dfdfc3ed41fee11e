/*
 * Callbacks for tab selection changes, passing the tab and its custom view, either of which may be
 * null.
 */
package com.jallelin.common.click.weight.view

import android.view.View
import com.google.android.material.tabs.TabLayout

interface TabSelectListener {
    fun onTabUnselected(tab: TabLayout.Tab?, customView: View?)

    fun onTabSelected(tab: TabLayout.Tab?, customView: View?)
}
