/*
 * Wraps a nullable Coupon list, so callers must handle null separately from empty.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Coupon

data class ShopCouponListResponse(
    val shopCouponList: List<Coupon>?
)
