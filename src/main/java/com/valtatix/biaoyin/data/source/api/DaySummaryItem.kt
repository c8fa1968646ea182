/*
 * Holds one entry's buyer details and price breakdown for a day; only buyerId, subOrderNo and the
 * Double amounts are non-null.
 */
package com.valtatix.biaoyin.data.source.api

data class DaySummaryItem(
    val avatar: String?,
    val buyerId: Long,
    val buyerName: String?,
    val confirmDay: String?,
    val subOrderNo: String,
    val totalOutSuppPrice: Double,
    val subTotalPrice: Double,
    val outCommission: Double,
    val subCouponPrice: Double,
    val platformPrice: Double
)
