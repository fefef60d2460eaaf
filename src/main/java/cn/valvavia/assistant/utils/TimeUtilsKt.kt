/*
 * Extensions on millisecond timestamps: calendar-day checks, weekday names, the week-start lookup
 * and night detection, all in the default time zone. It also adds shortcuts into
 * TimeUtils.getRecentTimeShow that leave out the time of day.
 */
@file:JvmName("TimeUtilsKt")

package cn.valvavia.assistant.utils

import java.util.Calendar

fun Long?.isToday(): Boolean {
    var isToday = false
    // A null timestamp is never today.
    if (this != null) {
        val calendar = Calendar.getInstance()//系统当前时间
        val today = Calendar.getInstance()
        today.timeInMillis = this
        if (calendar[Calendar.YEAR] == today[Calendar.YEAR] && calendar[Calendar.DAY_OF_YEAR] == today[Calendar.DAY_OF_YEAR]) {
            isToday = true
        }
    }
    return isToday
}

fun Long?.getRecentTimeShow(): String {
    return TimeUtils.getRecentTimeShow(this, false)
}

fun String?.getRecentTimeShow(): String {
    // Null becomes an empty string, which fails to parse and gives 0, so the result is empty.
    return TimeUtils.getRecentTimeShow(TimeUtils.str2Time(this ?: ""), false)
}

fun Long?.getWeekDay(): String {
    var weekOfDay = ""
    if (this != null) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = this
        weekOfDay = when (calendar[Calendar.DAY_OF_WEEK]) {
            Calendar.SUNDAY -> "星期日"
            Calendar.MONDAY -> "星期一"
            Calendar.TUESDAY -> "星期二"
            Calendar.WEDNESDAY -> "星期三"
            Calendar.THURSDAY -> "星期四"
            Calendar.FRIDAY -> "星期五"
            Calendar.SATURDAY -> "星期六"
            else -> {
                ""
            }
        }
    }
    return weekOfDay
}

fun getLocalMonday(lastWeek: Boolean): Long {
    val c = Calendar.getInstance()
    c[Calendar.HOUR_OF_DAY] = 0
    c[Calendar.MINUTE] = 0
    c[Calendar.SECOND] = 0
    c[Calendar.MILLISECOND] = 0
    c.firstDayOfWeek = Calendar.MONDAY
    var dayWeek = c[Calendar.DAY_OF_WEEK]
    // Sunday (1) is shifted to 8 so it counts as the last day of a Monday-based week: Wednesday
    // (4) moves 2 - 4 = -2 days, while Sunday moves 2 - 8 = -6.
    if (dayWeek == 1) { // 国外周日即是第一天
        dayWeek = 8
    }
    // lastWeek goes back seven more days; either way, the result is local midnight of that Monday.
    if (lastWeek) {
        c.add(Calendar.DAY_OF_MONTH, c.firstDayOfWeek - dayWeek - 7)
    } else {
        c.add(Calendar.DAY_OF_MONTH, c.firstDayOfWeek - dayWeek) // 获取当前日期的周一
    }
    return c.timeInMillis // 返回时间戳
}

fun Long.isNightTime(): Boolean {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    val hour = calendar[Calendar.HOUR_OF_DAY]
    val min = calendar[Calendar.MINUTE]
    // Night is any time before 06:00 or from 18:30 onwards.
    return (hour < 6) || ((hour == 18) && (min > 29)) || hour > 18
}
