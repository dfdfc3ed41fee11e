/*
 * Loads a drawable from the application context with its bounds already set to its minimum size,
 * as setCompoundDrawables in the TextView extension needs.
 */
package com.jallelin.common.util

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.jallelin.common.ccc.base.BaseApplication

object DrawableUtils {
    fun loadDrawable(resId: Int?): Drawable? {
        val drawable = if (resId != null) {
            // A null resId returns null without any lookup, and a loaded drawable gets bounds of
            // 0, 0, minimumWidth, minimumHeight.
            ContextCompat.getDrawable(BaseApplication.requireApp(), resId)?.also { drawable ->
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            }
        } else {
            null
        }
        return drawable
    }
}
