/*
 * Reports a received coupon, which may be null, or a failure's nullable details.
 */
package com.valtatix.biaoyin.ui.coupon

import com.valtatix.biaoyin.data.model.Coupon

interface ReceiveCouponListener {

    fun onReceiveCouponSuccess(coupon: Coupon?)

    fun onReceiveCouponFailure(code: String?, msg: String?, t: Throwable?)

}
