/*
 * Holds one month's energy income and allowance totals; applyMonth is yyyyMM text that is parsed
 * to give a yyyy-MM label and a title naming the month before it, so 202403 gives a title starting
 * with 02.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.add
import com.valtatix.biaoyin.extension.convert
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.parse
import java.util.Calendar

/**
 * 能量值收益详情
 */
class EnergyRevenueDetail {
    var mid = 0L
    var monthIncome = 0.0   //当月能量收入
    var sumAllowance = 0L   //合计能量值收益
    var applyMonth = ""         //年月，格式: yyyyMM

    // 月份格式化为 yyyy-MM
    fun formatMonth() = convert(applyMonth, "yyyyMM", "yyyy-MM")

    // applyMonth 上一个月的总能量值标题
    fun energyTitle() = format(add(parse(applyMonth, "yyyyMM"), -1, Calendar.MONTH), "MM") + "月总能量值为"
}
