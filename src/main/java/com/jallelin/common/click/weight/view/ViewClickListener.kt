/*
 * Click callbacks; onLastClick has an empty default, so implementers need only onSingleClick.
 */
package com.jallelin.common.click.weight.view

import android.view.View

/**
 * View 有效单击
 */
interface ViewClickListener {
    fun onSingleClick(v: View)

    fun onLastClick(v: View) {}
}
