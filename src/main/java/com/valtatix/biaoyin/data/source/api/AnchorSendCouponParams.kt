/*
 * Wraps one LiveCouponActivity under couponLiveActivity as a request body.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveCouponActivity

class AnchorSendCouponParams(
    val couponLiveActivity: LiveCouponActivity
)
