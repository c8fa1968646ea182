package com.valtatix.biaoyin.ui.coupon.user

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valtatix.biaoyin.extension.visible

/**
 * Share-type coupon dialog whose button reads "邀请好友". Pressing it does not call CouponApi; it
 * reports success to the listener with the couponVO and closes, with no toast. Hint 2 says one
 * invited friend must join the live room.
 */
class ReceiveShareCouponFragment : ReceiveCouponFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyButtonText("邀请好友")
    }

    /**
     * Bypasses the base flow entirely: no button disabling, no API call and no success toast.
     */
    override fun onReceiveCoupon() {
        listener?.onReceiveCouponSuccess(couponActivity?.couponVO)
        dismiss()
    }

    override fun configHint2(view: TextView) {
        if (isAdded()) {
            view.text = "成功邀请一名好友进入直播间"
            view.visible()
        }
    }
}
