/*
 * Copies non-empty text to the system clipboard as a plain-text clip through the application
 * context; null or empty text is ignored, and a missing clipboard service leaves the clipboard
 * unchanged.
 */
package com.jallelin.common.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.jallelin.common.ccc.base.BaseApplication

object ClipboardUtils {
    fun copyToClipboard(text: String?) {
        if (text.isNullOrEmpty()) return
        val clipboard = BaseApplication.requireApp()
            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clip = ClipData.newPlainText("Label", text)
        clipboard?.setPrimaryClip(clip)
    }
}
