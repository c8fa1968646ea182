/*
 * Holds the live coupon activity the server returns after creation; it may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveCouponActivity

data class CreateCouponActivityResponse(
    val couponActivity: LiveCouponActivity?
)
