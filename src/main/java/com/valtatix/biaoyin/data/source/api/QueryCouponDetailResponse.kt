/*
 * Wraps one nullable Coupon, so callers must handle a missing coupon.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Coupon

data class QueryCouponDetailResponse(
    val coupon: Coupon?,
)
