/*
 * Adds a TextView extension that sets its four compound drawables from optional resource ids. Each
 * id goes through DrawableUtils.loadDrawable in the order left, top, right, bottom, and the nested
 * also blocks only name the results before a single setCompoundDrawables call.
 */
package com.jallelin.common.util

import android.widget.TextView

fun TextView.setCompoundDrawablesWithIds(
    leftResId: Int? = null,
    topResId: Int? = null,
    rightResId: Int? = null,
    bottomResId: Int? = null
) {
    // An omitted id gives null, which clears that side, and each drawable keeps the bounds that
    // loadDrawable gave it.
    DrawableUtils.loadDrawable(leftResId).also { drawable ->
        DrawableUtils.loadDrawable(topResId).also { top ->
            DrawableUtils.loadDrawable(rightResId).also { right ->
                DrawableUtils.loadDrawable(bottomResId).also { bottom ->
                    setCompoundDrawables(drawable, top, right, bottom)
                }
            }
        }
    }
}
