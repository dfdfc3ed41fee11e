package com.jallelin.common.util

import android.content.res.Resources

/**
 * dp to pixels with the screen's density, for code that has no Context at hand.
 */
object DensityUtil {
    fun dpToPx(dpValue: Float): Int = (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
