/*
 * Formats and parses dates, timestamps and "mm:ss" durations, and measures how far apart two times
 * are in a chosen TimeUnit2. Many methods funnel into a few core ones: formatDate backs the
 * string-pattern formatters, parseMillisWith backs the string parsers and differences, and
 * convertMillis turns every millisecond difference into the requested unit. The default-argument
 * overloads and the elapsed helpers share the single defaultFormat instance.
 */
package com.core.util

import android.annotation.SuppressLint
import com.jallelin.common.util.HexUtils
import com.core.util.TimeUnits.TimeUnit2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs

object DateUtils {
    /**
     * Shared by every overload that omits a format, so a pattern or time-zone change made through
     * getDefaultFormat() affects all of them.
     */
    private val defaultFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    @JvmStatic
    fun init() {
    }

    /********************** format  */
    @JvmStatic
    @JvmOverloads
    fun formatDateWith(time: Date?, format: SimpleDateFormat = defaultFormat): String {
        return format.format(time)
    }

    @JvmStatic
    @JvmOverloads
    fun formatMillisWith(
        milliseconds: Long,
        format: SimpleDateFormat = defaultFormat
    ): String {
        return format.format(Date(milliseconds))
    }

    /**
     * 格式化数据
     * yyyy 四位数字的年份
     * MM 带前导零的两位数字表示月份
     *dd 带前导零的两位数字表示天数
     * HH 24小时制的两位数字表示小时数
     * mm 两位数字表示分钟数
     * ss 秒数
     * SSS 毫秒
     */
    @JvmStatic
    fun formatDate(format: String?, date: Date?): String {
        // A null or empty pattern falls back to one that also prints milliseconds, unlike
        // defaultFormat.
        var format = format
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss SSS"
        }
        val sdf = SimpleDateFormat(format)
        return sdf.format(date)
    }

    /**
     * Returns null instead of throwing when the text does not match the pattern.
     */
    @JvmStatic
    fun parseDate(format: String?, dateText: String?): Date? {
        val sdf = SimpleDateFormat(format)
        var date: Date? = null
        try {
            date = sdf.parse(dateText)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date
    }

    @JvmStatic
    @JvmOverloads
    fun parseDateWith(time: String?, format: SimpleDateFormat = defaultFormat): Date {
        return Date(parseMillisWith(time, format))
    }

    /**
     * A parse failure returns -1, so parseDateWith then yields a Date one millisecond before the
     * epoch.
     */
    @JvmStatic
    @JvmOverloads
    fun parseMillisWith(
        time: String?,
        format: SimpleDateFormat = defaultFormat
    ): Long {
        return try {
            val date: Date = format.parse(time)
            date.time
        } catch (e: ParseException) {
            e.printStackTrace()
            -1
        }
    }

    /**
     * Yields an empty string when parsing fails.
     */
    @JvmStatic
    fun parseToUnixSeconds(format: String?, dateText: String?): String {
        return parseDate(format, dateText)?.let { dateToUnixSeconds(it) } ?: ""
    }

    /** Day of week with Monday = 1 through Sunday = 7. */
    @JvmStatic
    @Throws(Exception::class)
    fun dayOfWeek(strDate: String?): Int {
        val format = SimpleDateFormat("yyyy-MM-dd")
        val calendar = Calendar.getInstance()
        calendar.time = format.parse(strDate)
        // Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 makes Tuesday (3) return
        // 2, and Sunday is remapped to Calendar.SATURDAY, whose value is 7.
        return if (calendar[Calendar.DAY_OF_WEEK] != Calendar.SUNDAY) calendar[Calendar.DAY_OF_WEEK] - 1 else Calendar.SATURDAY
    }

    /** Day of week with Monday = 1 through Sunday = 7. */
    @JvmStatic
    @Throws(Exception::class)
    fun dayOfWeekWith(strDate: String?, simpleDateFormat: SimpleDateFormat): Int {
        val calendar = Calendar.getInstance()
        calendar.time = simpleDateFormat.parse(strDate)
        return if (calendar[Calendar.DAY_OF_WEEK] != Calendar.SUNDAY) calendar[Calendar.DAY_OF_WEEK] - 1 else Calendar.SATURDAY
    }

    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun formatNow(format: String?): String {
        return formatDate(format, Date())
    }

    /** Converts the millisecond timestamp to whole seconds. */
    @JvmStatic
    fun dateToUnixSeconds(mDate: Date?): String {
        // Dividing the millisecond count by 1000 drops the milliseconds, so
        // 1700000000123 becomes "1700000000".
        return (mDate!!.time / 1000L).toString()
    }

    /**
     * The parsed value is taken as seconds and scaled to milliseconds before formatting.
     */
    @JvmStatic
    @SuppressLint("SimpleDateFormat")
    fun formatUnixSeconds(times: String?, format: String?): String {
        var longs: Long = HexUtils.toLong(times!!)
        longs *= 1000
        return formatDate(format, Date(longs))
    }

    @JvmStatic
    fun parseDuration(time: String?): Long {
        val format = SimpleDateFormat("mm:ss")
        // With GMT+0 the parsed date's millisecond value is exactly the offset from the epoch, so
        // "02:30" gives 150000; in a local zone the zone offset would be added. A parse failure
        // returns 0.
        format.timeZone = TimeZone.getTimeZone("GMT+0")
        var duration: Long = 0
        try {
            val date: Date = format.parse(time)
            duration = date.time
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return duration
    }

    /**
     * Only minutes and seconds are printed, so 3900000 ms (65 minutes) prints as "05:00".
     */
    @JvmStatic
    fun formatDuration(milliseconds: Long): String {
        val format = SimpleDateFormat("mm:ss")
        format.timeZone = TimeZone.getTimeZone("GMT+0")
        return format.format(milliseconds)
    }

    @JvmStatic
    fun toMillis(time: Date): Long {
        return time.time
    }

    fun currentDate(): Date {
        return Date()
    }

    fun currentMillis(): Long {
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun currentDateTime(): String {
        return formatDateWith(Date())
    }

    @JvmStatic
    fun currentDateTimeWith(format: SimpleDateFormat): String {
        return formatDateWith(Date(), format)
    }

    /**
     * The month is 1-based and is shifted to Calendar's 0-based field. Rolling day 1 back by one
     * wraps to the last day of the same month without changing the month, so month 2 of a leap
     * year gives 29.
     */
    @JvmStatic
    fun daysInMonth(year: Int, month: Int): Int {
        val cal = Calendar.getInstance()
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month - 1
        cal[Calendar.DAY_OF_MONTH] = 1
        cal.roll(Calendar.DAY_OF_MONTH, -1)
        return cal[Calendar.DAY_OF_MONTH]
    }

    @JvmStatic
    fun dateOf(milliseconds: Long): Date {
        return Date(milliseconds)
    }

    fun getDefaultFormat(): SimpleDateFormat {
        return defaultFormat
    }

    @JvmStatic
    fun elapsedSince(time: String?, unit: TimeUnit2?): Long {
        return elapsedSinceWith(time, unit, defaultFormat)
    }

    /**
     * Now is formatted with the same pattern and parsed back, so the current time is truncated to
     * that pattern's precision before subtracting.
     */
    @JvmStatic
    fun elapsedSinceWith(
        time: String?,
        unit: TimeUnit2?,
        format: SimpleDateFormat
    ): Long {
        return elapsedBetweenWith(currentDateTimeWith(format), time, unit, format)
    }

    @JvmStatic
    fun elapsedSinceDate(time: Date, unit: TimeUnit2?): Long {
        return elapsedBetweenDates(currentDate(), time, unit)
    }

    @JvmStatic
    fun elapsedBetween(time0: String?, time1: String?, unit: TimeUnit2?): Long {
        return elapsedBetweenWith(time0, time1, unit, defaultFormat)
    }

    /**
     * The result is absolute, so argument order does not matter; a string that fails to parse
     * enters the subtraction as -1.
     */
    @JvmStatic
    fun elapsedBetweenWith(
        time0: String?,
        time1: String?,
        unit: TimeUnit2?,
        format: SimpleDateFormat
    ): Long {
        val elapsedMilis: Long = parseMillisWith(time0, format) - parseMillisWith(time1, format)
        return abs(convertMillis(elapsedMilis, unit))
    }

    @JvmStatic
    fun elapsedBetweenDates(time1: Date, time2: Date, unit: TimeUnit2?): Long {
        val elapsedMilis: Long = toMillis(time2) - toMillis(time1)
        return abs(convertMillis(elapsedMilis, unit))
    }

    /** Converts milliseconds to the given unit; -1 when the unit is missing. */
    @JvmStatic
    fun convertMillis(milliseconds: Long, unit: TimeUnit2?): Long {
        when (unit) {
            TimeUnit2.MSEC -> return milliseconds / 1L
            TimeUnit2.SEC -> return milliseconds / 1000L
            TimeUnit2.MIN -> return milliseconds / 60000L
            TimeUnit2.HOUR -> return milliseconds / 3600000L
            TimeUnit2.DAY -> return milliseconds / 86400000L
            else -> {}
        }
        return -1
    }

    @JvmStatic
    fun formatYesterday(format: String?): String {
        val calendar = Calendar.getInstance()
        // Calendar.add carries across month and year boundaries, so yesterday is always a valid
        // day.
        calendar.add(Calendar.DAY_OF_MONTH, -1)
        return formatDate(format, calendar.time)
    }

    @JvmStatic
    fun isLeapYear(year: Int): Boolean {
        // Divisible by 4 but not 100, or divisible by 400: 1900 is not a leap year, 2000 is.
        return when {
            year % 4 == 0 && year % 100 != 0 -> true
            year % 400 == 0 -> true
            else -> false
        }
    }
}
