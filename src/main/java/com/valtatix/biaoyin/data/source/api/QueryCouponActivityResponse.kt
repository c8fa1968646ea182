/*
 * Wraps a nullable list of live coupon activities.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveCouponActivity

data class QueryCouponActivityResponse(
    val liveActivityList: List<LiveCouponActivity>?
)
