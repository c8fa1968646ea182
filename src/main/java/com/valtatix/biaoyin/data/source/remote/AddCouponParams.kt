/*
 * Wraps a single Coupon so it is nested under the coupon field.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon

data class AddCouponParams(
        val coupon: Coupon
)
