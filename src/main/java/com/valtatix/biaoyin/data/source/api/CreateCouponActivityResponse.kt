/*
 * Reply body of CouponApi.createCouponActivity, which holds a nullable LiveCouponActivity.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveCouponActivity

data class CreateCouponActivityResponse(
    val couponActivity: LiveCouponActivity?
)
