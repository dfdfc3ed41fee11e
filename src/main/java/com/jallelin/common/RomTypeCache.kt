package com.jallelin.common

/**
 * The ROM type StatusBarUtils detected once (see RomDetector.getRomType); -1 until it is set.
 */
object RomTypeCache {
    private var type = -1

    fun getType(): Int = type

    fun setType(type: Int) {
        this.type = type
    }
}
