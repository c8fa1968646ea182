/*
 * A dialog that offers two validity choices and reports the pick through a CouponValidityListener.
 * start builds the fragment, sets the listener directly on it and shows it. The fixed option
 * reports 0 and the day option reports 1; each then dismisses. Cancel only dismisses.
 */
package com.valtatix.biaoyin.ui.coupon.supplier

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class CouponValidityMenuFragment : AppDialogFragment() {

    companion object {
        fun start(fm: FragmentManager, listener: CouponValidityListener) {
            CouponValidityMenuFragment()
                .also { it.listener = listener }
                .show(fm, CouponValidityMenuFragment::class.java.simpleName)
        }
    }

    /**
     * Set only by start and not stored in arguments, so a dialog the system recreates has no
     * listener, and taps just dismiss.
     */
    private var listener: CouponValidityListener? = null

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // Lets the dialog height wrap its content instead of keeping the base height.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun layout(): Int {
        return R.layout.mx_dialog_coupon_validity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.coupon_validity_fixed).setOnClickListener {
            listener?.onCouponValidityChanged(0)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.coupon_validity_day).setOnClickListener {
            listener?.onCouponValidityChanged(1)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.coupon_validity_cancel).setOnClickListener {
            dismiss()
        }
    }
}
