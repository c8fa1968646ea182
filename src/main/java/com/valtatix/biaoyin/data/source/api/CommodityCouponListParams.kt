/*
 * Request body for CouponApi.commodityCouponList, carrying the coupon ids as a single string.
 */
package com.valtatix.biaoyin.data.source.api

data class CommodityCouponListParams(
    val couponIds: String
)
