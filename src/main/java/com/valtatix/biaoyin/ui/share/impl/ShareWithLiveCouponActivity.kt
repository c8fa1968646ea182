/*
 * Shares a live exactly as ShareWithLive does, and also supplies the coupon activity id given at
 * construction, as a string.
 */
package com.valtatix.biaoyin.ui.share.impl

import android.content.Context
import com.valtatix.biaoyin.data.model.Live

open class ShareWithLiveCouponActivity(
        context: Context,
        live: Live,
        private val couponActivityId: Long
) : ShareWithLive(context, live) {

    override fun couponActivityId(): String {
        return couponActivityId.toString()
    }
}
