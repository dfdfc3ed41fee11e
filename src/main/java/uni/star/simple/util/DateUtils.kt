/*
 * Converts between epoch timestamps, date strings and Date objects, shows Android date and time
 * picker dialogs, and builds relative-time, countdown and duration text. The format* methods read
 * a numeric string, treat 10 digits as seconds and any other length as milliseconds, and give ""
 * when parsing fails. The getYear to getSecond getters parse a string, reformat it into a fixed
 * pattern and cut fixed substring offsets. The picker methods return at once and deliver the
 * chosen value later, either to a TextView or to a callback. All formatter fields and the calendar
 * are created once and shared by every caller of this object.
 */
package uni.star.simple.util

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import com.jallelin.common.util.LogUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {
    /**
     * Written by DatePickListener on each pick and shared by all pickers, so each pick overwrites
     * the previous one.
     */
    private var selectedDate: String? = null
    private var selectedMonth: String? = null
    private var selectedDay: String? = null
    /**
     * Created once when the object is first used and never refreshed, so showDatePicker opens on
     * that date rather than on the current day.
     */
    val calendar: Calendar = Calendar.getInstance()
    /**
     * These shared patterns decide the output of the matching format methods below, for example
     * "yyyy-MM-dd HH:mm:ss" gives "2015-01-01 08:00:00".
     */
    val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val dotDateTimeFormat = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
    val dateMinuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
    val dotDateMinuteFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
    val monthDayTimeFormat = SimpleDateFormat("MM-dd HH:mm")
    val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    val yearMonthFormat = SimpleDateFormat("yyyy年MM月")
    val yearMonthDayFormat = SimpleDateFormat("yyyy年MM月dd日")
    val monthFormat = SimpleDateFormat("MM")
    /**
     * Example: "1420070400" has 10 digits, so "000" is appended and it is read as milliseconds,
     * then formatted in the device time zone. An empty string is returned unchanged, and a
     * non-numeric string makes toLong throw, which yields "".
     */
    fun formatDateTime(time: String): String? {
        var temp = time
        try {
            if (temp.length > 0) {
                if (temp.length == 10) {
                    temp += "000"
                }
                val currentTime = Date(temp.toLong())
                temp = dateTimeFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * Same flow as formatDateTime, with dotted separators in the output.
     */
    fun formatDotDateTime(time: String): String? {
        var temp = time
        try {
            if (temp.length > 0) {
                if (temp.length == 10) {
                    temp += "000"
                }
                val currentTime = Date(temp.toLong())
                temp = dotDateTimeFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * Same flow as formatDateTime, with the seconds left out of the output.
     */
    fun formatDateMinute(time: String): String? {
        var temp = time
        try {
            if (temp.length > 0) {
                if (temp.length == 10) {
                    temp += "000"
                }
                val currentTime = Date(temp.toLong())
                temp = dateMinuteFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * Same flow as formatDateMinute, with dotted separators.
     */
    fun formatDotDateMinute(time: String): String? {
        var temp = time
        try {
            if (temp.length > 0) {
                if (temp.length == 10) {
                    temp += "000"
                }
                val currentTime = Date(temp.toLong())
                temp = dotDateMinuteFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * Same flow as formatDateTime but without the year, for example "01-01 08:00".
     */
    fun formatMonthDayTime(time: String): String? {
        var temp = time
        try {
            if (temp.length > 0) {
                if (temp.length == 10) {
                    temp += "000"
                }
                val currentTime = Date(temp.toLong())
                temp = monthDayTimeFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * 日期格式：以-间隔 如2015-01-01
     */
    fun formatDateOnly(time: String): String? {
        // Starts from "" instead of the input, so both empty and unparseable input give "".
        // Ten-digit seconds are scaled by multiplying by 1000 instead of appending zeros, which
        // gives the same value.
        var temp = ""
        try {
            if (time.length > 0) {
                val currentTime: Date
                currentTime =
                    when (time.length) {
                        10 -> Date(time.toLong() * 1000)
                        else -> Date(time.toLong())
                    }
                temp = dateFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * 中文日期格式：如2015年01月01日
     */
    fun formatChineseDate(time: String): String? {
        // Same seconds-or-milliseconds rule as formatDateOnly, with the Chinese day pattern.
        var temp = ""
        try {
            if (time.length > 0) {
                val currentTime: Date
                currentTime =
                    when (time.length) {
                        10 -> Date(time.toLong() * 1000)
                        else -> Date(time.toLong())
                    }
                temp = yearMonthDayFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * 年月格式：如2015年01月
     */
    fun formatYearMonth(time: String): String? {
        // Same rule as formatDateOnly, keeping only the year and month.
        var temp = ""
        try {
            if (time.length > 0) {
                val currentTime: Date
                currentTime =
                    when (time.length) {
                        10 -> Date(time.toLong() * 1000)
                        else -> Date(time.toLong())
                    }
                temp = yearMonthFormat.format(currentTime)
            }
        } catch (e: Exception) {
            temp = ""
        }
        return temp
    }

    /**
     * 取得当前年月日
     */
    fun getCurrentDate(): String? {
        // Uses the device's default time zone, like every formatter in this object.
        val date = Date(System.currentTimeMillis())
        val time = dateFormat.format(date)
        return time
    }

    fun showDateTimePicker(
        mContext: Context,
        tv: TextView,
    ) {
        // Reads a fresh Calendar, so the dialogs start at the current moment, unlike
        // showDatePicker. The hour and minute are passed on for the second dialog.
        val ca = Calendar.getInstance()
        val year = ca.get(Calendar.YEAR) // 获取年月日时分秒
        val month = ca.get(Calendar.MONTH) // 获取到的月份是从0开始计数
        val day = ca.get(Calendar.DAY_OF_MONTH)
        val hour = ca.get(Calendar.HOUR_OF_DAY)
        val minute = ca.get(Calendar.MINUTE)
        DatePickerDialog(
            mContext,
            DateTimePickListener(mContext, tv, hour, minute),
            year,
            month,
            day,
        ).show()
    }

    /**
     * 日期时间选择对话框
     */
    private class DateTimePickListener(
        private val context: Context,
        private val view: TextView,
        private val hour: Int,
        private val minute: Int,
    ) : DatePickerDialog.OnDateSetListener {
        /**
         * Runs only after the user confirms a date. It then opens the time dialog, so the TextView
         * changes only after both dialogs are confirmed. Cancelling the time dialog leaves the
         * TextView unchanged.
         */
        override fun onDateSet(
            datePicker: DatePicker?,
            year: Int,
            month: Int,
            dayOfMonth: Int,
        ) {
            // 获取日期
            val startCal = Calendar.getInstance()
            // startCal starts as "now", so its seconds keep the current value. The minute pattern
            // used below drops them from the output.
            startCal.set(Calendar.YEAR, year)
            startCal.set(Calendar.MONTH, month)
            startCal.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            // 再选择时间，输出日期时间
            val timePickerDialog =
                TimePickerDialog(
                    context,
                    object : TimePickerDialog.OnTimeSetListener {
                        override fun onTimeSet(
                            timePicker: TimePicker?,
                            hourOfDay: Int,
                            minuteOfHour: Int,
                        ) {
                            // The dialog runs in 24-hour mode, so hourOfDay is 0 to 23. A pick of
                            // 9:05 on 2015-01-01 writes "2015-01-01 09:05".
                            startCal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                            startCal.set(Calendar.MINUTE, minuteOfHour)
                            val dateStr: String = dateMinuteFormat.format(Date(startCal.timeInMillis))
                            view.text = dateStr
                        }
                    },
                    hour,
                    minute,
                    true,
                )
            timePickerDialog.show()
        }
    }

    /**
     * 显示日期选择对话框
     */
    fun showDatePicker(
        mContext: Context,
        callbackFun: (String) -> Unit,
    ) {
        // Takes the initial year, month and day from the shared calendar, not from the current
        // time.
        val datePickerDialog =
            DatePickerDialog(
                mContext,
                DatePickListener(callbackFun),
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DATE],
            )
        datePickerDialog.show()
    }

    /**
     * 日期选择监听
     */
    private class DatePickListener(private val callbackFun: (String) -> Unit) : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(
            view: DatePicker?,
            year: Int,
            month: Int,
            day: Int,
        ) {
            // month is 0-based: 0 becomes "01", 8 becomes "09" and 9 becomes "10". day is 1-based,
            // so 9 becomes "09" and 10 stays "10".
            selectedMonth = if (month < 9) "0" + (month + 1) else (month + 1).toString()
            selectedDay = if (day <= 9) "0$day" else day.toString()
            selectedDate = year.toString() + "-" + selectedMonth + "-" + selectedDay
            callbackFun(selectedDate!!)
        }
    }

    /**
     * Parses with the caller's pattern and returns whole epoch seconds as a string. Integer
     * division drops the milliseconds. Any exception is printed and gives "". For example,
     * "2015-01-01" with "yyyy-MM-dd" is read as local midnight.
     */
    fun parseToTimestamp(
        date: String?,
        format: String?,
    ): String? {
        try {
            val sdr = SimpleDateFormat(format)
            var d = sdr.parse(date)
            var l = d.time
            l = l / 1000
            return l.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Unlike parseToTimestamp, a string that does not match "yyyy-MM-dd" raises ParseException,
     * which the caller must handle.
     */
    @Throws(ParseException::class)
    fun dateToTimestamp(time: String?): String {
        val date: Date = dateFormat.parse(time)
        val s: String = (date.time / 1000).toString()
        return s
    }

    private fun formatDate(
        date: Date?,
        format: String?,
    ): String? {
        // A null date gives null, which the getters below turn into an exception through their !!
        // operator.
        if (date == null) return null else {
            val formatter = SimpleDateFormat(format)
            return formatter.format(date)
        }
    }

    /**
     * null or "" gives null without parsing. An unparseable string is logged and also gives null.
     * DateFormat.parse reads only a leading match, so "2015-01-01 10:00:00" parses as that day at
     * midnight.
     */
    fun parseDate(timeString: String?): Date? {
        var date: Date? = null
        if (timeString != null && "" != timeString) {
            val format: DateFormat = SimpleDateFormat("yyyy-MM-dd")
            try {
                date = Date(format.parse(timeString).time)
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        return date
    }

    /**
     * Tries the full date-time pattern first. If that fails, it falls back to date-only parsing,
     * so a plain date gives hour, minute and second 0.
     */
    private fun parseDateTime(timeString: String?): Date? =
        try { dateTimeFormat.parse(timeString) } catch (e: Exception) { parseDate(timeString) }

    /**
     * 取得日期的月份
     */
    fun formatMonth(time: Date): String? {
        // Returns the two-digit month, "01" to "12", in the device time zone.
        return monthFormat.format(time)
    }

    fun getYear(timeString: String?): Int {
        // Parsing and reformatting normalize the string, so the year is always at offsets 0 to 4.
        // Input that parseDate rejects yields null here, and !! then throws.
        val dateString: String = formatDate(parseDate(timeString), "yyyy-MM-dd")!!
        return dateString.substring(0, 4).toInt()
    }

    fun getMonth(timeString: String?): Int {
        val dateString: String = formatDate(parseDate(timeString), "yyyy-MM-dd")!!
        // Offsets 5 to 7 hold MM. For example, "2015-03-09" gives 3.
        return dateString.substring(5, 7).toInt()
    }

    // 获取天
    fun getDayOfMonth(timeString: String?): Int {
        val dateString: String = formatDate(parseDate(timeString), "yyyy-MM-dd")!!
        // Offsets 8 to 10 hold dd.
        return dateString.substring(8, 10).toInt()
    }

    /**
     * 获取时间字符串中的小时
     *
     * @return 返回小时
     */
    fun getHour(timeString: String?): Int {
        // The offsets 11..19 index HH, mm and ss in "yyyy-MM-dd HH:mm:ss"; input without a time
        // part falls back to parseDate, which reads only the "yyyy-MM-dd" part.
        val dateString: String = formatDate(parseDateTime(timeString), "yyyy-MM-dd HH:mm:ss")!!
        return dateString.substring(11, 13).toInt()
    }

    /**
     * 获取时间字符串中的分钟
     *
     * @return 返回分钟
     */
    fun getMinute(timeString: String?): Int {
        // Uses the same parsing and null rule as getHour. Offsets 14 to 16 hold mm.
        val dateString: String = formatDate(parseDateTime(timeString), "yyyy-MM-dd HH:mm:ss")!!
        return dateString.substring(14, 16).toInt()
    }

    /**
     * 获取时间字符串中的秒
     *
     * @return 返回秒
     */
    fun getSecond(timeString: String?): Int {
        // Offsets 17 to 19 hold ss.
        val dateString: String = formatDate(parseDateTime(timeString), "yyyy-MM-dd HH:mm:ss")!!
        return dateString.substring(17, 19).toInt()
    }

    /**
     * 指定日期转换成时间戳（秒），解析失败返回null
     */
    fun toTimestamp(time: String?): Long? {
        var longTime: Long? = null
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // Needs the full "yyyy-MM-dd HH:mm:ss" form. Only ParseException is caught, and it
            // leaves the result null.
            longTime = sdf.parse(time).time / 1000
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return longTime
    }

    /**
     * 比较两个时间的先后
     */
    fun compareDates(
        startTime: String?,
        endTime: String?,
        format: String? = "",
    ): Int {
        // TextUtils.isEmpty is true for null as well as "", so both select the date-only pattern.
        val sdf =
            if (TextUtils.isEmpty(format)) {
                SimpleDateFormat("yyyy-MM-dd")
            } else {
                SimpleDateFormat(format)
            }
        // Stays 0 when either string fails to parse, so 0 means "not comparable". For example,
        // start "2015-01-02" and end "2015-01-01" give 1.
        var result = 0
        try {
            val date1 = sdf.parse(startTime)
            val date2 = sdf.parse(endTime)
            // date2>date1 返回3
            // date2=date1 返回2
            // date2<date1 返回1
            LogUtils.logDebug("TAG-->>", "date1=" + date1 + ",date2=" + date2)
            if (date2.time < date1.time) {
                result = 1
            } else if (date2.time == date1.time) {
                result = 2
            } else if (date2.time > date1.time) {
                result = 3
            } else {
                result = 0
            }
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        LogUtils.logDebug("TAG-->>", "结果=$result")
        return result
    }

    /**
     * 相对时间戳
     */
    fun formatRelativeTime(time: Long): String {
        var date = time
        // Values below 10^12 are taken as seconds. For example, 1420070400 becomes 1420070400000
        // ms.
        if (date < 1000000000000L) {
            date *= 1000
        }
        val nowDate = System.currentTimeMillis()
        var times =
            when {
                // Future or non-positive times return immediately. Otherwise the age picks a
                // bucket: 30 min gives "30分钟前", 60 to 89 min gives "1小时前", 3 h gives "3小时前", 30 h
                // gives "昨天" and 72 h gives "3天前".
                date > nowDate || date <= 0 -> return "未知时间" // 如果时间大于现在，或者取到的时间小于零
                (nowDate - date) < 60 * 1000L -> "刚刚"
                (nowDate - date) < 120 * 1000L -> "1分钟前"
                (nowDate - date) < 50 * 60 * 1000L -> "${(nowDate - date) / (60 * 1000L)}分钟前"
                (nowDate - date) < 90 * 60 * 1000L -> "1小时前"
                (nowDate - date) < 24 * 60 * 60 * 1000L -> "${(nowDate - date) / (60 * 60 * 1000L)}小时前"
                (nowDate - date) < 48 * 60 * 60 * 1000L -> "昨天"
                else -> "${(nowDate - date) / (24 * 60 * 60 * 1000L)}天前"
            }
        return times
    }

    /**
     * 返回相比较现在时间的秒数
     */
    fun getSecondsUntil(endTime: Long): Long {
        // endTime must be in epoch seconds. A negative result means the moment has passed.
        val startTime = System.currentTimeMillis() / 1000
        LogUtils.logDebug("TAG-->>", "endTime=$endTime" + ",startTime=$startTime")
        return endTime - startTime
    }

    /**
     * 指定时间开启倒计时
     */
    fun startCountdown(
        second: Long?,
        callbackFun: (Long) -> Unit,
    ): CountDownTimer? {
        // A null or zero-length countdown creates no timer. Callers must handle the null result.
        if (second == null || second < 1) {
            return null
        }
        // The timer is already started when returned, and the caller holds the only reference to
        // cancel it. onTick passes the remaining whole seconds, rounded down. onFinish passes -1
        // so the callback can tell that the countdown ended.
        return object : CountDownTimer(second * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                callbackFun(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                callbackFun(-1)
            }
        }.start()
    }

    /**
     * 将秒数转换为天，小时，分，秒 格式
     */
    fun formatDuration(time: Long): String? {
        val daySeconds = 86400L
        val hourSeconds = 3600L
        val minuteSeconds = 60L
        var day = 0L // 天
        var hour = 0L // 小时
        var minute = 0L // 分钟
        // Seeded with the seconds inside the current hour. Because time % 86400 % 3600 equals time
        // % 3600, the branches that have an hour part split this value into minutes and seconds.
        var second = time % hourSeconds // 秒钟

        // Traces: 90061 gives day 1, rest 3661, hour 1, then 61 splits into 1 minute and 1 second.
        // 86525 has a rest under an hour, so it gives 2 minutes and 5 seconds. 86400 leaves every
        // field except the day at 0.
        if (time >= daySeconds) {
            day = time / daySeconds // 获取天
            val rest = time % daySeconds
            if (rest != 0L) {
                if (rest >= hourSeconds) {
                    hour = rest / hourSeconds // 获取小时
                    minute = second / minuteSeconds // 获取分钟
                    second %= minuteSeconds // 获取秒钟
                } else {
                    minute = rest / minuteSeconds // 获取分钟
                    second = rest % minuteSeconds // 获取秒钟
                }
            }
        } else if (time < hourSeconds) {
            // Under an hour, for example 125 gives "00天00时02分05秒".
            minute = time / minuteSeconds // 获取分钟
            second = time % minuteSeconds // 获取秒钟
        } else {
            // For example, 3725 gives hour 1, and the seed 125 gives minute 2 and second 5.
            hour = time / hourSeconds // 获取小时
            minute = second / minuteSeconds // 获取分钟
            second %= minuteSeconds // 获取秒钟
        }

        // 不足两位时补0
        fun pad(value: Long): String = if (value < 10) "0$value" else value.toString()
        // pad gives at least two digits. Days beyond 99 are printed in full, for example "120天".
        return "${pad(day)}天${pad(hour)}时${pad(minute)}分${pad(second)}秒"
    }
}
