/*
 * Receives the coupon validity type a user picks, as an integer code.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

interface CouponValidityListener {

    fun onCouponValidityChanged(type: Int)
}
