/*
 * Builds and modifies SpannableStrings by adding foreground-color spans, and optionally a dp-sized
 * text span, over a character range, with colors given as resource ids resolved through the
 * application resources.
 */
package com.jallelin.common.util

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import com.jallelin.common.ccc.base.BaseApplication

internal object SpanUtils {
    fun createColoredText(str: String, start: Int, end: Int, colorRes: Int): SpannableString {
        @Suppress("NAME_SHADOWING")
        var start = start
        @Suppress("NAME_SHADOWING")
        var end = end
        // An end of -1 turns start into a count from the end: for "Hello World" (length 11), start
        // 5 becomes 6..11, coloring "World".
        if (end == -1) {
            end = str.length
            start = end - start
        }
        val span = SpannableString(str)
        // INCLUSIVE_EXCLUSIVE means text later inserted at the span's start is colored, while text
        // inserted at its end is not.
        span.setSpan(ForegroundColorSpan(BaseApplication.requireApp().resources.getColor(colorRes)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return span
    }

    fun applyColor(span: SpannableString, start: Int, end: Int, colorRes: Int): SpannableString {
        @Suppress("NAME_SHADOWING")
        var start = start
        @Suppress("NAME_SHADOWING")
        var end = end
        if (end == -1) {
            end = span.length
            start = end - start
        }
        span.setSpan(ForegroundColorSpan(BaseApplication.requireApp().resources.getColor(colorRes)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return span
    }

    fun applySizeAndColor(span: SpannableString, start: Int, end: Int, size: Int, colorRes: Int): SpannableString {
        @Suppress("NAME_SHADOWING")
        var start = start
        @Suppress("NAME_SHADOWING")
        var end = end
        if (end == -1) {
            end = span.length
            start = end - start
        }
        val colorSpan = ForegroundColorSpan(BaseApplication.requireApp().resources.getColor(colorRes))
        // The true flag makes size a dp value rather than pixels; both spans share the same range.
        span.setSpan(AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        span.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return span
    }
}
