package com.core.util

import java.io.Closeable
import java.io.IOException

object CloseUtils {
    /**
     * Closes quietly: a null stream is skipped and a failure to close is only printed.
     */
    fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
