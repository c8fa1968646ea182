/*
 * Shows the slidable-live guide layout as a centered dialog that fills the width and wraps its
 * content height. It stays cancelable, and a tap on the guide layout closes it.
 */
package com.valtatix.biaoyin.arch.live.slidable

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class SlidableLiveGuideFragment : AppDialogFragment() {

    override fun layout(): Int = R.layout.mx_dialog_slidable_live_guide

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.apply {
            gravity = Gravity.CENTER
            width = WindowManager.LayoutParams.MATCH_PARENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 手动关闭
        applyCancelable(true)
        // 点击关闭
        (this.view?.findViewById<View>(R.id.slidable_live_guide_layout) as LinearLayout).setOnClickListener {
            dismiss()
        }
    }
}
