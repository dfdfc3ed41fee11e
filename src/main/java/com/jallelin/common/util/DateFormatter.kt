/*
 * Formats timestamps and second counts into text. Pattern-based calls go through
 * getOrCreateFormat, which keeps one SimpleDateFormat per pattern string in a lock-guarded map and
 * hands each caller a clone, so the cached instance is never used for formatting directly. The
 * duration helpers split seconds into days, hours, minutes and seconds by integer division.
 */
package com.jallelin.common.util

import java.text.DateFormat
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 日期时间格式化相关方法
 */
object DateFormatter {

    /** 缓存日期格式化对象 */
    private val sdfMap: HashMap<String, SimpleDateFormat> by lazy { hashMapOf<String, SimpleDateFormat>() }

    /**
     * 从缓存中读取指定format键值的格式化对象，并返回其副本
     * 如果未找到，则使用指定format字符串作为参数创建一个SimpleDateFormat对象，并缓存之
     * @param format 日期格式化字符串
     * @return SimpleDateFormat
     */
    private fun getOrCreateFormat(format: String): SimpleDateFormat {
        // SimpleDateFormat keeps mutable state, so a fresh clone per call keeps callers on
        // different threads from sharing one instance; the lock covers only the map lookup, insert
        // and clone.
        return synchronized(sdfMap) {
            (if (sdfMap.containsKey(format)) sdfMap.get(format)!!
            else SimpleDateFormat(format).apply { sdfMap.put(format, this) }).clone() as SimpleDateFormat
        }
    }

    /** 提供默认显示格式对象 */
    fun defaultFormat(): SimpleDateFormat = getOrCreateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * 以默认格式获取当前时间
     */
    fun formatNow(): String? = formatMillis(System.currentTimeMillis())

    /**
     * 以指定格式获取当前时间
     * @param pattern 指定的格式
     */
    fun formatNowWithPattern(pattern: String): String? = formatMillisWithPattern(System.currentTimeMillis(), pattern)

    /**
     * 以指定格式获取当前时间
     * @param format 指定的格式
     */
    fun formatNowWithFormat(format: DateFormat): String? = formatMillisWithFormat(System.currentTimeMillis(), format)

    /**
     * 以默认格式格式化指定的时间戳
     * @param millis 指定的时间戳
     */
    fun formatMillis(millis: Long): String = formatMillisWithFormat(millis, defaultFormat())

    /**
     * 以指定格式格式化指定的时间戳
     * @param millis 指定的时间戳
     * @param pattern 指定的格式
     */
    fun formatMillisWithPattern(millis: Long, pattern: String): String = formatMillisWithFormat(millis, getOrCreateFormat(pattern))

    /**
     * 以指定格式格式化指定的时间戳
     * @param millis 指定的时间戳
     * @param format 指定的格式
     */
    fun formatMillisWithFormat(millis: Long, format: DateFormat): String = format.format(Date(millis))

    /** 将数值格式化成两位数 */
    private val twoDigitFormat by lazy { DecimalFormat("00") }

    /**
     * 将给定的秒数时长格式化。
     * 如果超过1天，会显示天、时、分、秒的全格式信息。
     * 不超过1天时格式化为 分:秒。
     */
    fun formatDuration(second: Long): String =
            if (second > 24 * 3600/*大于1天，显示天、时分秒*/) {
                // This branch needs strictly more than 86400 seconds: 90061 gives 1天1小时1分1秒, while
                // exactly 86400 takes the short branch and gives 1440:00, and 125 gives 02:05.
                var second = second
                val day = second / (24 * 3600)
                second -= day * 24 * 3600

                val hour = second / 3600
                second -= hour * 3600

                val minute = second / 60
                second -= minute * 60

                if (day > 0) "${day}天${hour}小时${minute}分${second}秒" else "$hour:$minute:$second"
            } else twoDigitFormat.format(second / 60) + ":" + twoDigitFormat.format(second % 60)

    /**
     * 以"天, 小时, 分钟, 秒"的格式显示耗时情况
     */
    fun formatDurationText(second: Long): String {
        // Always writes all four units, zeros included: 3725 gives 0天1小时2分5秒.
        var second = second
        val day = second / (24 * 3600)
        second -= day * 24 * 3600

        val hour = second / 3600
        second -= hour * 3600

        val minute = second / 60
        second -= minute * 60

        return "${day}天${hour}小时${minute}分${second}秒"
    }
}
