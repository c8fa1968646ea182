/*
 * Drop-down popup offering three order search types. Clicking any row reports that row's type
 * constant to the listener, then dismisses the popup. The window is focusable, touchable outside
 * and has a transparent background, so tapping elsewhere closes it. If no listener is set, clicks
 * only dismiss the popup.
 */
package com.valtatix.biaoyin.arch.supplier.search

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.dp

class SearchOrderTypePopup(context: Context) : PopupWindow(context) {

    /**
     * Read at click time, so it may be assigned after construction.
     */
    var listener: SearchOrderTypeListener? = null

    init {
        this.contentView = LayoutInflater.from(context).inflate(R.layout.popup_search_order_type, null).apply {
            findViewById<TextView>(R.id.search_type_order_no).apply {
                setOnClickListener {
                    listener?.onSearchOrderTypeChanged(SearchOrderTypeListener.ORDER_NO)
                    dismiss()
                }
            }
            findViewById<TextView>(R.id.search_type_name).apply {
                setOnClickListener {
                    listener?.onSearchOrderTypeChanged(SearchOrderTypeListener.NAME)
                    dismiss()
                }
            }
            findViewById<TextView>(R.id.search_type_phone).apply {
                setOnClickListener {
                    listener?.onSearchOrderTypeChanged(SearchOrderTypeListener.PHONE)
                    dismiss()
                }
            }
        }
        // Fixed width of 86 dp; height is not set here.
        this.width = 86.dp
        this.isFocusable = true
        // The transparent background keeps only the inflated layout visible.
        this.setBackgroundDrawable(ColorDrawable(color(context, R.color.transparent)))
        this.isOutsideTouchable = true
        this.isTouchable = true
    }

    fun show(view: View) {
        // Anchors the popup below the given view.
        showAsDropDown(view)
    }
}
