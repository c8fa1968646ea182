/*
 * Nests one LiveCouponActivity under the couponLiveActivity field.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveCouponActivity

class AnchorSendCouponParams(
        val couponLiveActivity: LiveCouponActivity
)
