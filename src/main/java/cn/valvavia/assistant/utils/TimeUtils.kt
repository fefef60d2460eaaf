/*
 * Formats and parses timestamps as Chinese display text: fixed patterns, part-of-day labels,
 * relative phrases such as minutes ago or yesterday, and weekday names. Formatting and parsing
 * mostly go through getSafeDateFormat, which keeps one SimpleDateFormat per pattern in sdfMap for
 * the life of the process. getStringToDate and getTodayStr do not use that cache. The relative
 * texts compare the input with the current time, so the same timestamp gives different results as
 * the clock moves.
 */
package cn.valvavia.assistant.utils

import android.text.format.DateFormat
import android.util.ArrayMap
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/*****
 * 通用时间格式化
 *
 */
object TimeUtils {
    /**
     * Pattern-keyed cache filled by getSafeDateFormat; entries are never removed.
     */
    private val sdfMap: ArrayMap<String, SimpleDateFormat> by lazy {
        ArrayMap()
    }
    /**
     * Millisecond units stored as Int: day is 86,400,000, and day * 7 (604,800,000) still fits in
     * an Int.
     */
    private const val second = 1000
    private const val min = second * 60
    private const val hour = min * 60
    private const val day = hour * 24
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0.
     */
    private val weeks = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * 将指定时间格式化成指定字符串
     */
    fun date2String(date: Date, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        return getSafeDateFormat(pattern).format(date)
    }

    /**
     * 时间格式化
     */
    fun date2String(time: Long?, pattern: String = "yyyy-MM-dd HH:mm:ss"): String {
        // A null time gives an empty string instead of a formatted date.
        if (time == null) {
            return ""
        }
        return date2String(Date(time), pattern)
    }

    /**
     * 时间进行段位分割
     */
    fun time2stage(time: Long?, pattern: String = "yyyy-MM-dd HH:mm:ss"): Pair<String, String> {
        // Prepending "HH " makes the first space-separated token the hour. For example, at 14:05
        // the text starts with "14 ", and 14 falls in the 13 to 17 range, which is 下午.
        val timeStr = date2String(time, "HH $pattern")
        val hours = timeStr.split(" ")[0].toInt()
        //凌晨、早上、中午、下午、傍晚、晚上
        val stage = if (hours < 6)
            "凌晨"
        else if (hours < 12)
            "早上"
        else if (hours < 13)
            "中午"
        else if (hours < 18)
            "下午"
        else if (hours < 20)
            "傍晚"
        else
            "晚上"
        // Cuts the three-character hour prefix, so the second value is formatted with the caller's
        // pattern alone.
        return Pair(stage, timeStr.substring(if (timeStr.length > 3) 3 else 0))
    }

    /**
     * Labels the current hour: 17:29 is still 下午 while 17:30 becomes 傍晚, and 23:00 through 01:59
     * fall through to the 深夜 default.
     */
    fun curTimeDesc(): String {
        val calendar = Calendar.getInstance()
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]
        var str = "深夜"
        if (hour in 2..5) {
            str = "凌晨"
        } else if (hour in 6..11) {
            str = "上午"
        } else if (hour in 12..16 || (hour == 17 && min < 30)) {
            str = "下午"
        } else if (hour in 17..18) {
            str = "傍晚"
        } else if (hour in 19..22) {
            str = "晚上"
        }
        return str
    }

    /**
     * 字符串转时间
     */
    fun str2Time(date: String, pattern: String = "yyyy-MM-dd HH:mm:ss"): Long {
        // Returns 0 when the text fails to parse, so callers cannot tell a failure apart from the
        // epoch.
        return try {
            val d = getSafeDateFormat(pattern).parse(date)
            if (d != null) d.time else 0L
        } catch (e: ParseException) {
            0L
        }
    }

    /*******
     *
     * 获取指定格式的SimpleDateFormat
     *
     * @param pattern 格式样式
     * @return
     */
    fun getSafeDateFormat(pattern: String = "yyyy-MM-dd HH:mm:ss"): SimpleDateFormat {
        // Creates the formatter on the first use of a pattern and returns that same instance
        // afterwards. It uses the default locale and time zone in effect when it was created.
        var sdf = sdfMap[pattern]
        if (sdf == null) {
            sdf = SimpleDateFormat(pattern)
            sdfMap[pattern] = sdf
        }
        return sdf
    }

    /**
     * 根据当前时间获得最近时间
     *
     * @param time     时间ms
     * @param complete 是否完整显示 true 2015年05月05日 15:55  false 2015年05月05日
     * @return getRecentTime
     */
    fun getRecentTimeShow(time: Long?, complete: Boolean = true): String {
        var showTime = ""
        if (time != null) {
            // Zero or negative times give an empty string, and null does too through the initial
            // value.
            if (time <= 0) {
                return ""
            }
            //当前时间
            val currentTime = Calendar.getInstance()
            //旧时间
            val timeCalendar = Calendar.getInstance()
            timeCalendar.time = Date(time)
            //时间差值
            val timePoor = currentTime.time.time - time
            if (timePoor <= day * 7 && currentTime[Calendar.DAY_OF_YEAR] - timeCalendar[Calendar.DAY_OF_YEAR] <= 6) {
                //天数不超过7,且日期相差不超过6
                if ((timePoor <= day * 2 && currentTime[Calendar.DAY_OF_YEAR] - timeCalendar[Calendar.DAY_OF_YEAR] <= 1)) {
                    // For example, 90 minutes ago gives 5,400,000 / hour = 1, so the text is 1小时前.
                    // More than 24 hours ago but still on the previous calendar day gives 昨天.
                    showTime = if (timePoor > day) {
                        "昨天"
                    } else if (timePoor >= hour) {
                        String.format("%d小时前", timePoor / hour)
                    } else if (timePoor >= min) {
                        String.format("%d分钟前", timePoor / min)
                    } else {
                        "刚刚"
                    }
                } else {
                    var deltaDay = (timePoor / day).toInt()
                    // Takes the larger of whole elapsed days and the calendar-day difference. For
                    // example, 30 hours back but two dates earlier gives max(1, 2) = 2天前.
                    deltaDay = deltaDay.coerceAtLeast(currentTime[Calendar.DAY_OF_YEAR] - timeCalendar[Calendar.DAY_OF_YEAR])
                    showTime = String.format("%d天前", deltaDay)
                }
            } else {
                //天数大于7,或日期相差大于6
                val timeFormat: String = if (currentTime[Calendar.YEAR] == timeCalendar[Calendar.YEAR]) {
                    "MM月dd日"
                } else {
                    "yyyy年MM月dd日"
                }
                // The year is omitted when it matches the current year, and complete appends the
                // hour and minute.
                showTime = date2String(Date(time), timeFormat + if (complete) " HH:mm" else "")
            }
        }
        return showTime
    }

    fun getTodayStr(pattern: String = "yyyy-MM-dd"): String {
        return DateFormat.format(pattern, Date()).toString()
    }

    fun getStringToDate(dateString: String?, pattern: String?): Long {
        // Builds a new formatter on each call instead of using the cache; on ParseException the
        // current time is returned.
        val dateFormat = SimpleDateFormat(pattern)
        var date = Date()
        try {
            date = dateFormat.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return date.time
    }

    private fun getAmPm(hourOfDay: Int): String {
        // Hours 0 to 12 count as 上午, so 12:30 reads 上午.
        return if (hourOfDay < 13) "上午" else "下午"
    }

    /**
     * 根据当前时间获得最近时间
     *
     * @param time   时间ms
     * @param inside 是否显示具体时间 true 显示 上午 12:00,  false 当天一小时内显示 1分钟前
     * @return getRecentTime
     */
    fun getTimeFormatText(time: Long?, inside: Boolean = false): String? {
        if (time != null) {
            val timeCalendar = Calendar.getInstance()
            val currentDay = timeCalendar[Calendar.DAY_OF_YEAR]
            val currentYear = timeCalendar[Calendar.YEAR]
            // Taken before timeCalendar is moved to time, while it still holds the current
            // instant.
            val currentTimePoor = timeCalendar.timeInMillis - time
            timeCalendar.timeInMillis = time
            val year = timeCalendar[Calendar.YEAR]
            val day = timeCalendar[Calendar.DAY_OF_YEAR]
            val minute = timeCalendar[Calendar.MINUTE]
            // Minutes are zero-padded but hours are not, giving 9:05.
            val minuteTxt = timeCalendar[Calendar.HOUR_OF_DAY].toString() + ":" + when {
                minute < 10 -> {
                    "0$minute"
                }
                else -> {
                    "$minute"
                }
            }
            //同一天
            return if (currentYear == year && currentDay == day) {
                if (!inside) {
                    // On the same day with inside false, under a minute gives 刚刚 and under an hour
                    // gives whole minutes, so 125,000 ms gives 2分钟前.
                    if (currentTimePoor < min) {
                        "刚刚"
                    } else if (currentTimePoor < hour) {
                        "${currentTimePoor / min}分钟前"
                    } else
                        getAmPm(timeCalendar[Calendar.HOUR_OF_DAY]) + " " + minuteTxt
                } else
                    getAmPm(timeCalendar[Calendar.HOUR_OF_DAY]) + " " + minuteTxt
            } else {
                // Branches are checked in order. A poorDay of 1 is 昨天; 2 to 6, and any negative
                // value in the same year, show the weekday; 7 or more show month/day.
                val poorDay = currentDay - day
                when {
                    //昨天
                    poorDay == 1 && currentYear == year -> {
                        "昨天 $minuteTxt"
                    }
                    //本周
                    poorDay < 7 && currentYear == year -> {
                        (timeCalendar[Calendar.DAY_OF_WEEK] - 1).let {
                            // DAY_OF_WEEK runs from 1 to 7, so the index runs from 0 to 6,
                            // matching weeks, which starts at Sunday.
                            weeks.getOrNull(if (it < 0) 6 else it) ?: ""
                        } + if (inside) " $minuteTxt" else ""
                    }
                    //本年内
                    poorDay > 1 && currentYear == year -> {
                        "${timeCalendar[Calendar.MONTH] + 1}/${timeCalendar[Calendar.DAY_OF_MONTH]}${if (inside) " $minuteTxt" else ""}"
                    }
                    //本年外
                    else -> {
                        "$year/${timeCalendar[Calendar.MONTH] + 1}/${timeCalendar[Calendar.DAY_OF_MONTH]}${if (inside) " $minuteTxt" else ""}"
                    }
                }
            }
        }
        // Only a null time reaches this line.
        return null
    }

}
