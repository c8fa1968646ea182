/*
 * Reports a created live coupon activity, or the nullable code, message and error of a failure.
 */
package com.valtatix.biaoyin.ui.coupon

import com.valtatix.biaoyin.data.model.LiveCouponActivity

interface CreateCouponActivityListener {

    fun onCreateCouponActivity(activity: LiveCouponActivity)

    fun onCreateCouponActivityFailure(code: String?, msg: String?, t: Throwable?)

}
