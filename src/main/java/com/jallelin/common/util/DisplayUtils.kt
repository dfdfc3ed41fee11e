/*
 * Undoes user font scaling on a Resources object by forcing font scale 1 and, on API 23 and later,
 * also the display's initial density. The initial density comes from a reflective call into the
 * window manager service, and a result of -1 leaves the density unchanged. resetFontScale changes
 * and returns the same Resources instance.
 */
package com.jallelin.common.util

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Build
import android.view.Display

import kotlin.jvm.JvmStatic

object DisplayUtils {
    @JvmStatic
    fun resetFontScale(res: Resources): Resources {
        val configuration = res.configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (res?.configuration?.fontScale != 1f) {
                configuration.fontScale = 1f
            }
            val initialDensity = this.getInitialDisplayDensity()
            if (initialDensity != -1) {
                configuration.densityDpi = initialDensity
            }
            // On API 23 and later the configuration is always reapplied, because the density may
            // change even when font scale is already 1.
            res.updateConfiguration(configuration, res.displayMetrics)
        } else {
            // Older releases touch only font scale, and they update only when it differs from 1.
            if (res?.configuration?.fontScale != 1f) {
                configuration.fontScale = 1f
                res.updateConfiguration(configuration, res.displayMetrics)
            }
        }
        return res
    }

    @SuppressLint("PrivateApi")
    private fun getInitialDisplayDensity(): Int{
        return try {
            val clazz = Class.forName("android.view.WindowManagerGlobal")
            val method = clazz.getMethod("getWindowManagerService")
            method.isAccessible = true
            val windowManagerService = method.invoke(clazz)
            // Queries the initial density of the default display; any failure along the reflective
            // chain returns -1, which resetFontScale treats as having no value.
            val getInitialDisplayDensityMethod = windowManagerService.javaClass.getMethod("getInitialDisplayDensity", Int::class.java)
            getInitialDisplayDensityMethod.isAccessible = true
            val baseDensity = getInitialDisplayDensityMethod.invoke(windowManagerService, Display.DEFAULT_DISPLAY) as Int
            baseDensity
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }
}
