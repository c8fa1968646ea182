/*
 * Holds one summary row carrying subOrderNo and buyerId; avatar, buyerName and confirmDay may be
 * null, while every other field is required.
 */
package com.valtatix.biaoyin.data.source.remote

data class DaySummaryItem (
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
