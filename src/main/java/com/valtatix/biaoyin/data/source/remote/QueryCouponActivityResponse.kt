/*
 * Wraps the nullable list of live coupon activities returned by a query.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveCouponActivity

data class QueryCouponActivityResponse(
    val liveActivityList: List<LiveCouponActivity>?
)
