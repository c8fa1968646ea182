/*
 * Wraps the nullable coupon list returned by an anchor coupon query.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon

data class QueryCouponListWithAnchorResponse(
    val couponList: List<Coupon>?
)
