/*
 * Locks the claim button until the live room's remaining watch countdown, taken from
 * LiveRoomUserCouponUI for this liveId, runs out. When time is above zero, the button shows the
 * countdown text and stays disabled while the base timer runs. When the timer finishes, the button
 * is enabled again with the claim label. Hint 2 shows the required watch time in minutes.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valtatix.biaoyin.arch.live.menu.LiveRoomUserCouponUI
import com.valtatix.biaoyin.extension.formatSecond
import com.valtatix.biaoyin.extension.visible

class ReceiveDurationCouponFragment : ReceiveCouponFragment() {

    private var time = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // liveId falls back to 0L when there is no coupon.
        time = LiveRoomUserCouponUI.getCountdown(couponActivity?.liveId ?: 0L)
        if (time > 0) {
            applyButtonText(time.formatSecond() + "后可领取")
            startCountDownTask(time)
            // Disabled again after the timer starts, so the button stays locked during the
            // countdown.
            enableButton(false)
        } else {
            applyButtonText("领取优惠券")
            enableButton(true)
        }
    }

    override fun onCountdownChanged(value: Int) {
        super.onCountdownChanged(value)
        applyButtonText(value.formatSecond() + "后可领取")
    }

    override fun onCountdownFinish() {
        super.onCountdownFinish()
        applyButtonText("领取优惠券")
        enableButton(true)
    }

    override fun configHint2(view: TextView) {
        if (isAdded()) {
            // durationTime is divided by 60 to show minutes; for example, 300 shows 5.
            view.text =
                "观看直播" + (couponActivity?.durationTime ?: 0) / 60 + "分钟可领取"
            view.visible()
        }
    }

}
