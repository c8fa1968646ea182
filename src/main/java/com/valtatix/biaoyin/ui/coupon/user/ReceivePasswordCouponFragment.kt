/*
 * Password-type coupon dialog. Hint 2 shows the command text the user must send as a comment. The
 * button keeps the base claim request but uses the claim label.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valtatix.biaoyin.extension.visible

class ReceivePasswordCouponFragment : ReceiveCouponFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyButtonText("领取优惠券")
    }

    override fun configHint2(view: TextView) {
        // Without a coupon the hint is left as the layout defines it.
        if(isAdded() && couponActivity != null) {
            view.text = "发送评论“" + couponActivity!!.command + "”"
            view.visible()
        }
    }

}
