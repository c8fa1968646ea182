/*
 * Wraps one coupon in a request body under a coupon field.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Coupon

data class AddCouponParams(
    val coupon : Coupon
)
