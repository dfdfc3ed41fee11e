package com.core.util

import android.os.Build

/**
 * Tells the phone maker's ROM from the build's manufacturer and brand.
 */
object RomUtils {
    private fun isMaker(vararg names: String): Boolean =
        names.any { Build.MANUFACTURER.equals(it, true) || Build.BRAND.equals(it, true) }

    fun isHuawei(): Boolean = isMaker("huawei", "honor")

    fun isMiui(): Boolean = isMaker("xiaomi", "redmi")

    fun isOppo(): Boolean = isMaker("oppo", "realme", "oneplus")

    fun isVivo(): Boolean = isMaker("vivo")

    fun isFlyme(): Boolean = isMaker("meizu")
}
