package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon

/**
 * 优惠券列表响应
 */
data class CommodityCouponListResponse(
    val couponList: List<Coupon>?
)
