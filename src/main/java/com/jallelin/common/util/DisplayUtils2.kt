/*
 * Converts the current display's height and width from pixels to dp by dividing each by the
 * display density.
 */
package com.jallelin.common.util

import android.content.Context

internal class DisplayUtils2 {
    fun getScreenHeightDp(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        val cy = displayMetrics.heightPixels
        // The quotient is truncated, not rounded: 2340 px at density 2.75 gives 850.9, returned as
        // 850.
        return (cy / density).toInt()
    }

    fun getScreenWidthDp(context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        val density = displayMetrics.density
        val cx = displayMetrics.widthPixels
        return (cx / density).toInt()
    }
}
