/*
 * Plain top-level forms of the extension helpers for callers that cannot use receivers, such as
 * Java code. Each one passes its first argument on as the receiver and adds no logic of its own,
 * except where a function notes otherwise.
 */
package com.valtatix.biaoyin.extension

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import java.util.Calendar
import java.util.Date

/*
 * 各扩展函数的另一种写法：接收者作为第一个参数传入，如 toPrice(price)、toast(context, hint)。
 * 与扩展函数放在不同的文件中，避免 JVM 签名相同.
 */

fun hideKeyboard(context: Context?, view: View?) {
    // A null context skips the call, so the keyboard stays as it is.
    context?.hideKeyboard(view)
}

fun makeStatusBarTransparent(activity: Activity) = activity.makeStatusBarTransparent()

fun divider(context: Context): RecyclerView.ItemDecoration = context.divider()

/**
 * Same result as Number?.toText: "0" for null, and two decimals only for Double and Float.
 */
fun toText(value: Number?): String = value.toText()

fun toPrice(price: Number?): String = price.toPrice()

fun toNegativePrice(price: Number?): String = price.toNegativePrice()

fun avoidNegativePrice(price: Double): String = price.avoidNegativePrice()

/**
 * Example: fillZero(7) gives "07", and fillZero(123) stays "123".
 */
fun fillZero(value: Int): String = value.fillZero()

/**
 * Converts with the system display density, not the density of any given context.
 */
fun getDp(value: Int): Int = value.getDp()

fun dp2px(context: Context, dp: Float): Float = context.dp2px(dp)

fun px(context: Context, @DimenRes id: Int): Int = context.px(id)

/**
 * A null time gives an empty string.
 */
fun format(time: Long?, pattern: String = DEFAULT_PATTERN): String = time.format(pattern)

fun format(date: Date?, pattern: String = DEFAULT_PATTERN): String = date.format(pattern)

fun parse(text: String?, pattern: String): Date = text.parse(pattern)

fun convert(text: String?, from: String, to: String): String = text.convert(from, to)

fun convert(seconds: Int): TimeModel = seconds.convert()

fun formatSecond(seconds: Int): String = seconds.formatSecond()

/**
 * The field defaults to the day of month, so add(date, -1) is the previous day.
 */
fun add(date: Date, amount: Number, field: Int = Calendar.DAY_OF_MONTH): Date = date.add(amount, field)

/**
 * A null time is treated as 0, the epoch, before the shift.
 */
fun add(time: Long?, amount: Number, field: Int = Calendar.DAY_OF_MONTH): Long = (time ?: 0L).add(amount, field)

/**
 * With no argument this is a Calendar for the current moment.
 */
fun calendar(time: Long = System.currentTimeMillis()): Calendar = time.calendar()

fun toast(context: Context?, hint: String?) = context.toast(hint)

fun toast(context: Context?, @StringRes resId: Int) = context.toast(resId)

fun color(context: Context, @ColorRes id: Int): Int = context.color(id)

fun drawable(context: Context, @DrawableRes id: Int): Drawable = context.drawable(id)

fun screenSize(context: Context): DisplayMetrics = context.screenSize()

fun start(context: Context?, cls: Class<out Activity>) {
    // A null context starts nothing.
    context?.start(cls)
}

fun openAppDetail(context: Context?) {
    context?.openAppDetail()
}

fun copyToClip(text: String?, context: Context?) = text.copyToClip(context)

fun versionName(context: Context): String = context.versionName()

fun versionCode(context: Context): Long = context.versionCode()

fun withMaxLength(text: String?, max: Int, suffix: String = "..."): String = text.withMaxLength(max, suffix)

fun toJson(any: Any?): String = any.toJson()
