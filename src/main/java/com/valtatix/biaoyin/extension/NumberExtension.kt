/*
 * Number formatting for prices and plain amounts, with HALF_UP rounding through BigDecimal, a
 * two-digit zero pad, and dp-to-px conversions.
 */
package com.valtatix.biaoyin.extension

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.DimenRes
import java.math.RoundingMode

/**
 * 金额文本：小数保留两位（12.5 -> "12.50"），整数原样（3 -> "3"）
 */
fun Number?.toText(): String = when (this) {
    null -> "0"
    is Double, is Float -> toDouble().toBigDecimal().setScale(2, RoundingMode.HALF_UP).toPlainString()
    else -> toString()
}

/**
 * 价格：12.5 -> "¥12.50"
 */
fun Number?.toPrice(): String = "¥" + toText()

/**
 * 优惠等扣减金额：5 -> "-¥5.00"
 */
fun Number?.toNegativePrice(): String = "-" + toPrice()

/**
 * 实付金额不会小于0：优惠大于商品加运费时显示 "¥0.00"
 */
fun Double.avoidNegativePrice(): String = (if (this < 0) 0.0 else this).toPrice()

/**
 * 最多保留 scale 位小数并去掉末尾的0：100.0 -> "100"，1.50 -> "1.5"
 */
fun Number?.replace(scale: Int = 2): String =
    (this ?: 0).toDouble().toBigDecimal().setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/**
 * 同 [Number.replace]，数字字符串也按数字处理，其它文本原样返回，null 为 "0"
 */
fun replace(value: Any?, scale: Int = 2): String = when (value) {
    // Example: "1.50" parses to 1.5 and gives "1.5", while "abc" is not a number and comes back as
    // "abc".
    null -> "0"
    is Number -> value.replace(scale)
    else -> value.toString().toDoubleOrNull()?.replace(scale) ?: value.toString()
}

/**
 * 四舍五入保留 scale 位小数
 */
fun Double.round(scale: Int = 2): Double = toBigDecimal().setScale(scale, RoundingMode.HALF_UP).toDouble()

/**
 * 不足两位补0：5 -> "05"
 */
fun Int.fillZero(): String = toString().padStart(2, '0')

/**
 * 数字字符串转 Int，不是 Int 范围内的数字时取其 hashCode，同一字符串结果不变
 */
fun String.safeConvertInt(): Int = toIntOrNull() ?: hashCode()

///////////////////////////////////////////////////////////////////////////
// 尺寸
///////////////////////////////////////////////////////////////////////////

/**
 * dp 转 px
 */
fun Int.getDp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

val Int.dp: Int
    @JvmName("dp") get() = getDp()

/**
 * Returns an unrounded Float; callers round or truncate it themselves.
 */
fun Context.dp2px(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/**
 * 尺寸资源的像素值
 */
fun Context.px(@DimenRes id: Int): Int = resources.getDimensionPixelSize(id)
