/*
 * Declares a description text constant and the callbacks a share source implements: menu
 * visibility flags, a configuration hook, and share and save actions.
 */
package com.valtatix.biaoyin.ui.share

const val SHARE_DESCRIPTION = "人人皆主播，万物皆能播，各地皆可播"

interface ShareInterface {
    fun onConfig()
    fun enableMiniProgramMenu(): Boolean
    fun enableQrCodeMenu(): Boolean
    fun enableSaveImageMenu(): Boolean
    fun enableCopyLinkMenu(): Boolean
    fun onShare(type: Int)
    fun onSaveImage()
}
