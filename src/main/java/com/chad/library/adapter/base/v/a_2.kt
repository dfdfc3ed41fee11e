/*
 * Inflates a layout with this ViewGroup as parent for layout params but not attached, so callers
 * add it themselves; Java sees the file class a_2.
 */
@file:JvmName("a_2")

package com.chad.library.adapter.base.v

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.a(@LayoutRes layoutResId: Int): View =
        LayoutInflater.from(this.context).inflate(layoutResId, this, false)
