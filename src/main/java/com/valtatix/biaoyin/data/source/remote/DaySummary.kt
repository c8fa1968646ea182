/*
 * Holds one day's order count and price total for the day named by confirmDay.
 */
package com.valtatix.biaoyin.data.source.remote

data class DaySummary(
    /** 成交日 */
    val confirmDay: String?,
    val orderCount: Int,
    val totalOutSuppPrice: Double
)
