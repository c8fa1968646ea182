/*
 * Per-day totals: an Int order count and a Double summed price, keyed by a nullable day string.
 */
package com.valtatix.biaoyin.data.source.api

data class DaySummary(
    val confirmDay: String?,
    val orderCount: Int,
    val totalOutSuppPrice: Double
)
