/*
 * Gives the user a 10-second window to grab the coupon. The label "抢！(Ns)" counts down each
 * second, and the dialog closes itself when the base timer finishes. Claiming uses the base
 * onReceiveCoupon, and hint 2 is hidden.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.util.Report

class ReceiveFullScreenCouponFragment : ReceiveCouponFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyButtonText("抢！(10s)")
        // The first tick fires at once and shows 9s, so the label runs from 10 down to 1. The
        // dialog closes about 9 s after it opens.
        startCountDownTask(10)
    }

    override fun onCountdownChanged(value: Int) {
        super.onCountdownChanged(value)
        applyButtonText("抢！(" + value + "s)")
    }

    override fun onCountdownFinish() {
        super.onCountdownFinish()

        // An exception from dismiss() is sent to Report.error instead of being thrown out of the
        // timer callback.
        try {
            if (isAdded) {
                dismiss()
            }
        } catch (e: Exception) {
            Report.error(
                "ReceiveFullScreenCouponFragment:onCountdownFinish:dismiss()", e
            )
        }
    }

    override fun configHint2(view: TextView) {
        if (isAdded()) {
            view.invisible()
        }
    }
}
