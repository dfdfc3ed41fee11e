/*
 * Exposes a mutable enabled flag plus debug and info logging entry points taking a nullable tag.
 */
package com.jallelin.common.util

object LogUtils {

    var isEnabled = true


    fun logDebug(tag: String?, msg: String) {
    }

    fun logInfo(tag: String?, msg: String) {
    }
}
