/*
 * Reply body of CouponApi.commodityCouponList. Its only field, couponList, is nullable, so callers
 * must handle an absent list.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Coupon

data class CommodityCouponListResponse(
    val couponList: List<Coupon>?
)
