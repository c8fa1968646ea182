/*
 * Receives clicks on the four entries of the anchor's more-options popup.
 */
package com.valtatix.biaoyin.arch.live.menu

interface AnchorMoreMenuListener {

    fun onSwitchCameraMenuClick()

    fun onCouponMenuClick()

    fun onRedEnvelopeMenuClick()

    fun onPushMenuClick()
}
