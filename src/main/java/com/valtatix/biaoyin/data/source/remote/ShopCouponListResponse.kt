/*
 * Wraps a shop's coupon list, which is nullable and so distinct from empty.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon

data class ShopCouponListResponse(
    val shopCouponList: List<Coupon>?
)
