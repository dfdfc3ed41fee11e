/*
 * Thin wrappers that look up colors, dimensions, drawables, plain and formatted strings, and
 * string arrays by resource id. Each takes a Context that defaults to
 * BaseApplication.requireApp(), and @JvmOverloads gives Java callers a variant without the context
 * argument.
 */
package com.core.util

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.jallelin.common.ccc.base.BaseApplication

/**
 * Wrappers around Resources so we don't have to keep going back to a Context
Various ways to retrieve localized or formatted string values from
resources.
 */
object ResourceUtils {

    // **********************
    //   Resources by Int
    // **********************

    @JvmStatic
    @JvmOverloads
    @JvmName("getColor")
    fun getColor(@ColorRes resId: Int, context: Context = BaseApplication.requireApp()): Int {
        return ContextCompat.getColor(context, resId)
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getDimensionSize")
    fun getDimensionSize(@DimenRes resID: Int, context: Context = BaseApplication.requireApp()): Int {
        // getDimension returns a float in pixels, and toInt truncates it toward zero, so 10.7
        // becomes 10.
        return context.resources.getDimension(resID).toInt()
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getDrawable")
    fun getDrawable(@DrawableRes resID: Int, context: Context = BaseApplication.requireApp()): Drawable? {
        return ContextCompat.getDrawable(context, resID)
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getFormattedInt")
    fun getFormattedInt(@StringRes resID: Int, num: Int, context: Context = BaseApplication.requireApp()): String {
        // The int fills the string's format placeholder, so a resource "%1$d items" with 3 gives
        // "3 items".
        return context.resources.getString(resID, num)
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getString")
    fun getString(@StringRes resID: Int, context: Context = BaseApplication.requireApp()): String {
        return context.resources.getString(resID)
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getFormattedString")
    fun getFormattedString(@StringRes resID: Int, strings: String?, context: Context = BaseApplication.requireApp()): String {
        // A null argument is formatted as the text "null" by a %s placeholder.
        return context.resources.getString(resID, strings)
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getFormattedStrings")
    fun getFormattedStrings(@StringRes resID: Int,
                            one: String?,
                            two: String?,
                            three: String?,
                            context: Context = BaseApplication.requireApp()): String {
        // Exactly three arguments are passed, and a resource with fewer placeholders ignores the
        // extra ones.
        return context.resources.getString(resID, one, two, three)
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getFormattedArray")
    fun getFormattedArray(@StringRes resID: Int, vararg content: Any, context: Context = BaseApplication.requireApp()): String {
        // The vararg is spread so each element becomes a separate format argument, and an empty
        // array passes none. Because context follows the vararg, Kotlin callers must pass it by
        // name.
        return context.resources.getString(resID, *content)
    }

    @JvmStatic
    @JvmOverloads
    @JvmName("getStringArray")
    fun getStringArray(@ArrayRes resID: Int, context: Context = BaseApplication.requireApp()): Array<String> {
        return context.resources.getStringArray(resID)
    }
}
