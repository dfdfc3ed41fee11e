/*
 * Controls the status bar of an Activity or Window: translucency, background color, icon darkness
 * and height. Dark-icon requests look up a ROM type from RomDetector and route to MIUI reflection,
 * Meizu reflection or the standard system UI light-status-bar flag. The vendor paths reach hidden
 * fields and methods by reflection and silently do nothing when they are absent.
 */
package com.jallelin.common.util

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.jallelin.common.RomTypeCache
import java.lang.reflect.Method

class StatusBarUtils {

    /**
     * On Lollipop and later the bar is drawn transparent by the window itself with content laid
     * out beneath it; on KitKat only the translucent flag exists, so the system draws a tinted
     * bar.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setTranslucentStatusBar(activity: Activity) {
        val window = activity.window
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag must be cleared, otherwise the system overlays its own scrim
            // and ignores statusBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    /**
     * colorId is a color resource id, not a color value; below Lollipop nothing changes.
     */
    fun setStatusBarColor(activity: Activity, colorId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = activity.resources.getColor(colorId)
        }
    }

    /**
     * dark means dark icons on a light bar; isFullMode keeps content laid out under the status
     * bar.
     */
    fun setStatusBarDarkMode(activity: Activity, dark: Boolean, isFullMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // -1 marks an undetected ROM, so detection runs once and later calls reuse the cached
            // type; any type other than 1, 2 or 3 changes nothing.
            if (RomTypeCache.getType() == -1) RomTypeCache.setType(RomDetector().getRomType())
            val romType = RomTypeCache.getType()
            // 1: MIUI flags, 2: Meizu flags below API 24, 3: standard light status bar
            when (romType) {
                1 -> setMiuiStatusBarDark(activity, dark)
                2 -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) setStatusBarDarkM23(activity, dark, isFullMode) else setMeizuStatusBarDark(activity, dark)
                3 -> setStatusBarDarkM23(activity, dark, isFullMode)
            }
        }
    }

    private fun setMiuiStatusBarDark(obj: Any?, dark: Boolean) {
        var window: Window? = null
        if (obj is Activity) window = obj.window else if (obj is Window) window = obj
        if (window != null) {
            val clazz: Class<*> = window.javaClass
            try {
                // Any failure here, such as the MIUI class or method not existing, is swallowed
                // and leaves the window as far as it got.
                val layoutParamsClazz = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = layoutParamsClazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                //dark mode
                val darkModeFlag = field.getInt(layoutParamsClazz)
                // setExtraFlags takes a value and a mask, so passing the flag as mask with 0
                // clears only that bit and with the flag sets it.
                val setExtraFlags: Method = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag) //status bar darkMode case
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag) //status bar light mode
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // These assignments replace the whole systemUiVisibility, dropping any other
                    // flags the window had.
                    if (RomDetector().needsSystemLightStatusBar()) {
                        if (dark) {
                            val decorView: View = window.decorView
                            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        } else {
                            val decorView: View = window.decorView
                            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun setStatusBarDarkM23(obj: Any, dark: Boolean, isFullMode: Boolean) {
        // Only an Activity or a Window is handled; any other object returns without changes.
        val decorView = if (obj is Activity) {
            (obj.window).decorView
        } else if (obj is Window) {
            obj.decorView
        } else {
            null
        }
        if (decorView == null) return
        // Each branch assigns the full systemUiVisibility, so LAYOUT_STABLE is kept only in the
        // light-icon branches and other existing flags are lost.
        if (dark) {
            if (isFullMode) {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        } else {
            if (isFullMode) //如果是沉浸模式，只清除darkmode
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            else
                decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    // Toggles Meizu's dark status bar icon flag via reflection; returns whether it was applied.
    private fun setMeizuStatusBarDark(obj: Any, dark: Boolean): Boolean {
        // Stays false when obj is neither Activity nor Window or when the reflective fields are
        // missing.
        var result = false
        var window: Window? = null
        if (obj is Activity) window = obj.window else if (obj is Window) window = obj
        if (window != null) {
            try {
                // The attributes are edited in place and then assigned back, since the window
                // applies new layout params only on assignment.
                val lp = window.attributes
                val darkFlag = WindowManager.LayoutParams::class.java
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                val meizuFlags = WindowManager.LayoutParams::class.java
                        .getDeclaredField("meizuFlags")
                darkFlag.isAccessible = true
                meizuFlags.isAccessible = true
                val value = darkFlag.getInt(null)
                var oldFlags = meizuFlags.getInt(lp)
                // Sets or clears just the dark-icon bit, keeping every other Meizu flag already in
                // the params.
                if (dark) {
                    oldFlags = oldFlags or value
                } else {
                    oldFlags = oldFlags and value.inv()
                }
                meizuFlags.setInt(lp, oldFlags)
                window.attributes = lp
                result = true
            } catch (e: Exception) {
            }
        }
        return result
    }

    /**
     * Reads the hidden status_bar_height dimension through reflection on the internal R.dimen
     * class and returns its pixel size, or 0 if any step fails.
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = 0
        try {
            val c = Class.forName("com.android.internal.R\$dimen")
            val obj = c.newInstance()
            val field = c.getField("status_bar_height")
            // The static field holds the resource id of the dimension, which is then resolved for
            // the given context.
            val resourceId = Integer.parseInt(field[obj].toString())
            result = context.resources.getDimensionPixelSize(resourceId)
        } catch (e1: Exception) {
            e1.printStackTrace()
        }
        return result
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun setWindowStatusBarDarkMode(window: Window, dark: Boolean, isFullMode: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Unlike setStatusBarDarkMode, this queries RomDetector on every call and neither
            // reads nor fills RomTypeCache.
            when (RomDetector().getRomType()) {
                1 -> setMiuiStatusBarDark(window, dark)
                2 -> if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) setStatusBarDarkM23(window, dark, isFullMode) else setMeizuStatusBarDark(window, dark)
                3 -> setStatusBarDarkM23(window, dark, isFullMode)
            }
        }
    }
}
