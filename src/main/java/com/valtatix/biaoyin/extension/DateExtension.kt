/*
 * Date and countdown helpers: formatting and parsing with SimpleDateFormat in Locale.CHINA,
 * splitting a second count into a TimeModel or a clock string, and Calendar-based shifts of dates
 * and timestamps. A new SimpleDateFormat is built on each call, and Calendar.getInstance() uses
 * the default time zone.
 */
package com.valtatix.biaoyin.extension

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal const val DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss"

/**
 * 倒计时的天、时、分、秒
 */
data class TimeModel(val day: Int, val hour: Int, val minute: Int, val second: Int)

///////////////////////////////////////////////////////////////////////////
// 格式化与解析
///////////////////////////////////////////////////////////////////////////

/**
 * 毫秒时间戳格式化，null 为 ""
 */
fun Long?.format(pattern: String = DEFAULT_PATTERN): String = if (this == null) "" else Date(this).format(pattern)

fun Date?.format(pattern: String = DEFAULT_PATTERN): String =
    if (this == null) "" else SimpleDateFormat(pattern, Locale.CHINA).format(this)

/**
 * 按 pattern 解析时间文本，格式不符时抛出 [java.text.ParseException]
 */
fun String?.parse(pattern: String): Date = SimpleDateFormat(pattern, Locale.CHINA).parse(orEmpty()) ?: Date(0)

/**
 * 时间文本换格式，如 "20210501" 由 "yyyyMMdd" 转为 "yyyy-MM-dd" 得 "2021-05-01"；空文本为 ""
 */
fun String?.convert(from: String, to: String): String = if (isNullOrEmpty()) "" else parse(from).format(to)

/**
 * 秒数拆成天、时、分、秒，负数按0计
 */
fun Int.convert(): TimeModel {
    /**
     * Example: 90061 seconds gives 1 day (90061 / 86400), 1 hour (3661 / 3600), 1 minute (61 / 60)
     * and 1 second.
     */
    val seconds = coerceAtLeast(0)
    return TimeModel(seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60)
}

/**
 * 秒数显示为 "mm:ss"，满一小时为 "HH:mm:ss"
 */
fun Int.formatSecond(): String {
    val seconds = coerceAtLeast(0)
    val text = "${(seconds % 3600 / 60).fillZero()}:${(seconds % 60).fillZero()}"
    // Example: 3725 gives "01:02:05" and 59 gives "00:59"; 100 hours or more prints three hour
    // digits, since padStart never shortens text.
    return if (seconds >= 3600) "${(seconds / 3600).fillZero()}:$text" else text
}

///////////////////////////////////////////////////////////////////////////
// 日期计算
///////////////////////////////////////////////////////////////////////////

/**
 * 日期加减，field 为 [Calendar] 的字段，默认按天
 */
fun Date.add(amount: Number, field: Int = Calendar.DAY_OF_MONTH): Date =
    Calendar.getInstance().apply {
        time = this@add
        // amount.toInt() truncates, so adding 1.5 days adds one day.
        add(field, amount.toInt())
    }.time

/**
 * Goes through Date and back, so the result is still in milliseconds.
 */
fun Long.add(amount: Number, field: Int = Calendar.DAY_OF_MONTH): Long = Date(this).add(amount, field).time

fun Long.calendar(): Calendar = Calendar.getInstance().apply { timeInMillis = this@calendar }

/**
 * 某天零点，month 从0开始（与 DatePicker 一致）
 */
fun calendar(year: Int, month: Int, day: Int): Calendar = Calendar.getInstance().apply {
    // clear() resets every field, so the time is midnight instead of the current time of day.
    clear()
    set(year, month, day)
}

/**
 * 当天最后一毫秒（23:59:59.999）的时间戳
 */
fun Date.end(): Long = Calendar.getInstance().apply {
    time = this@end
    set(Calendar.HOUR_OF_DAY, 23)
    set(Calendar.MINUTE, 59)
    set(Calendar.SECOND, 59)
    set(Calendar.MILLISECOND, 999)
}.timeInMillis
