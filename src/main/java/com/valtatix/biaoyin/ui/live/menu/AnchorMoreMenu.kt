/*
 * Callbacks for the anchor's extra menu: coupons and camera switching.
 */
package com.valtatix.biaoyin.ui.live.menu

interface AnchorMoreMenu {

    fun onCouponMenuClick()

    fun onSwitchCameraMenuClick()

}
