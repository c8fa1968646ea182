/*
 * Builds the anchor's popup menu with four entries, each of which calls the matching
 * AnchorMoreMenuListener method and then closes the popup. Clicks read the listener at click time,
 * so it can be set after construction. show places the popup so that its right edge meets the
 * anchor view's left edge and its bottom sits just above the view's top.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.dp

class AnchorMoreMenuPopup(context: Context) : PopupWindow(context) {

    var listener: AnchorMoreMenuListener? = null

    /**
     * The JVM name avoids a clash with the setter generated for the public listener property.
     */
    @JvmName("applyListener")
    fun setListener(listener: AnchorMoreMenuListener?) { this.listener = listener }

    init {
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_live_anchor_more_menu, null)
        popupView.findViewById<TextView>(R.id.menu_switch_camera).setOnClickListener {
            listener?.onSwitchCameraMenuClick()
            dismiss()
        }
        popupView.findViewById<TextView>(R.id.menu_coupon).setOnClickListener {
            listener?.onCouponMenuClick()
            dismiss()
        }
        popupView.findViewById<TextView>(R.id.menu_red_envelope).setOnClickListener {
            listener?.onRedEnvelopeMenuClick()
            dismiss()
        }
        popupView.findViewById<TextView>(R.id.menu_push).setOnClickListener {
            listener?.onPushMenuClick()
            dismiss()
        }
        contentView = popupView
        width = 86.dp
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(context.color(R.color.transparent)))
        isOutsideTouchable = true
        isTouchable = true
    }

    fun show(view: View) {
        val offset = intArrayOf(0, 0)
        view.getLocationOnScreen(offset)
        // The content is measured unconstrained because the popup has not been laid out yet.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight
        // Example: a view at screen (900, 1600) and a 258x300 popup give (642, 1276), which is 24
        // raw pixels above the view.
        val showX = offset[0] - popupWidth
        val showY = offset[1] - popupHeight - 24
        showAtLocation(view, Gravity.NO_GRAVITY, showX, showY)
    }
}
