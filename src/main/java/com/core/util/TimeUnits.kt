package com.core.util

object TimeUnits {
    /**
     * The units DateUtils converts milliseconds to.
     */
    enum class TimeUnit2 { MSEC, SEC, MIN, HOUR, DAY }
}
