/*
 * Wraps a nullable list of Coupon; null differs from an empty list.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Coupon

data class QueryCouponListWithAnchorResponse(
    val couponList: List<Coupon>?,
)
