/*
 * Receives the coupon a user picks from a coupon chooser.
 */
package com.valtatix.biaoyin.ui.coupon

import com.valtatix.biaoyin.data.model.Coupon

interface ChooseCouponListener {

    fun onChooseCoupon(coupon: Coupon)

}
