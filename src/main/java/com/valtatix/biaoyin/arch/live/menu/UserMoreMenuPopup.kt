/*
 * A small popup menu with a single report entry. Tapping the entry notifies the optional listener
 * and then closes the popup. show places the popup above and to the left of the given view.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.getDp

class UserMoreMenuPopup(context: Context) : PopupWindow(context) {
    var listener: UserMoreMenuListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.popup_live_user_more_menu, null)
        view.findViewById<TextView>(R.id.menu_report).setOnClickListener {
            listener?.onReportClick()
            dismiss()
        }
        contentView = view
        width = 86.getDp()
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(context.color(R.color.transparent)))
        isOutsideTouchable = true
        isTouchable = true
    }

    fun show(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        // Zero measure specs are UNSPECIFIED, so the content reports its natural size before it is
        // attached, and the offsets below can use that size.
        contentView.measure(0, 0)
        val measuredWidth = contentView.measuredWidth
        val measuredHeight = contentView.measuredHeight
        // With gravity 0, x and y are screen coordinates. For example, an anchor at (500, 800)
        // with content 200x60 puts the popup at (300, 716), so it ends 24 px above the anchor's
        // top.
        showAtLocation(view, 0, location[0] - measuredWidth, location[1] - measuredHeight - 24)
    }
}
