/*
 * Reports a coupon operation's outcome: success gives an OPERATE_ code and the coupon id, while
 * failure gives nullable details.
 */
package com.valtatix.biaoyin.ui.coupon

interface CouponOperateListener {

    companion object {
        const val OPERATE_SEND_COUPON = 1
        const val OPERATE_GIFTS_COUPON = 2
    }

    fun onCouponOperateSuccess(operate: Int, couponId: Long)

    fun onCouponOperateFailure(code: String?, msg: String?, t: Throwable?)

}
