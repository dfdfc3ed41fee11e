/*
 * Reports the display's width and height in pixels, read from the default display of the
 * application's WindowManager, or -1 when that service can't be obtained.
 */
package com.jallelin.common.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager
import com.jallelin.common.ccc.base.BaseApplication

object ScreenSize {

    val screenWidth: Int
        get() {
            val windowManager = BaseApplication.requireApp()
                .getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            return windowManager?.let {
                val size = Point()
                // getRealSize reports the full display, including system bar areas; the older
                // getSize path may exclude them, so widths can differ across API levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    it.defaultDisplay.getRealSize(size)
                } else {
                    it.defaultDisplay.getSize(size)
                }
                size.x
            } ?: -1
        }

    val screenHeight: Int
        get() {
            val windowManager = BaseApplication.requireApp()
                .getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            return windowManager?.let {
                val size = Point()
                it.defaultDisplay.getRealSize(size)
                size.y
            } ?: -1
        }
}
