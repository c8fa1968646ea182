/*
 * A small floating menu for the anchor with coupon and switch-camera entries. Each tap dismisses
 * the dialog and then forwards to the AnchorMoreMenu given to start.
 */
package com.valtatix.biaoyin.ui.live.menu

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.dp
import com.valtatix.biaoyin.extension.getDp
import com.valtatix.biaoyin.ui.base.AppDialogFragment

class AnchorMoreMenuFragment : AppDialogFragment() {

    /**
     * Held only in this instance's field, not in the arguments. After the system recreates the
     * dialog, this stays null and the menu taps only dismiss it.
     */
    private var impl: AnchorMoreMenu? = null

    companion object {

        fun start(fm: FragmentManager, impl: AnchorMoreMenu) {
            AnchorMoreMenuFragment().apply {
                this.impl = impl
            }.run { show(fm, javaClass.simpleName) }
        }
    }

    override fun layout(): Int {
        return R.layout.mx_dialog_anchor_more_menu
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        super.customWindow(params)
        // The width is the app width minus 24 dp, which leaves a margin around the dialog, and the
        // height wraps the menu content.
        params.width = App.width - 24.dp
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.anchor_more_menu_coupon).setOnClickListener {
            dismiss()
            impl?.onCouponMenuClick()
        }
        requireView().findViewById<FrameLayout>(R.id.anchor_more_menu_switch_camera)
            .setOnClickListener {
                dismiss()
                impl?.onSwitchCameraMenuClick()
            }
    }
}
