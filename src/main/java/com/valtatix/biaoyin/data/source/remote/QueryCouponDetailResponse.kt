/*
 * Wraps one coupon detail reply, which may be null when absent.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon

data class QueryCouponDetailResponse(
    val coupon: Coupon?
)
