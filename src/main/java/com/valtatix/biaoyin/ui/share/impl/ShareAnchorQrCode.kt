/*
 * Builds an anchor-invitation poster and shares or saves it. The poster holds the current user's
 * avatar and nickname and a QR code of url(), placed in an inflated layout whose background
 * depends on level, then rendered to a 375 by 667 bitmap. onShare runs on an IO task: the QR-code
 * type sends that bitmap as an image, and every other type falls back to a link share with
 * cover(). onSaveImage writes the same bitmap to a new gallery file and toasts the result on the
 * UI thread.
 */
package com.valtatix.biaoyin.ui.share.impl

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.ImageCache
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW200
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.saveImageToGallery
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.BitmapUtil
import com.valtatix.biaoyin.util.QRCodeUtil
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.wxapi.WxSDK

/**
 * 主播分享二维码
 */
abstract class ShareAnchorQrCode(
    private val context: Context,
    private val level: Int
) : ShareLink(context) {

    override fun onConfig() {
    }

    override fun onShare(type: Int) {
        // The work runs inside taskOnIO because createQrCodeImage loads the avatar and renders a
        // view. Only the failure toast switches back through withUI.
        taskOnIO {
            // 二维码图片分享
            if (WxSDK.TYPE_WECHAT_QR_CODE == type) {
                val bitmap = createQrCodeImage()
                if (null != bitmap) {
                    WxSDK.get().shareImage(context, title(), description(), bitmap, 0)
                } else {
                    withUI { App.context.toast("生成二维码失败") }
                }
            } else {
                // Unlike ShareLink.onShare, no type is excluded here, so every non-QR type reaches
                // shareLink.
                WxSDK.get().shareLink(context, title(), description(), url(), type, cover())
            }
        }
    }

    override fun onSaveImage() {
        taskOnIO {
            val bitmap = createQrCodeImage()
            val file = ImageCache.createGalleryFile()
            val isSuccess = bitmap.saveImageToGallery(context, file)
            withUI { context.toast( if (isSuccess) "保存成功" else "保存失败") }
        }
    }

    /**
     * The same value is used as both width and height for the QR generator, so the code is square.
     */
    private val qrCodeWidth = 190

    /**
     * Any exception in any step is reported and turned into null. onShare checks for that null
     * before sharing.
     */
    fun createQrCodeImage(): Bitmap? {
        return try {
            // 主播头像
            val user = UserManager.get().user
            // ImageLoader.bitmap returns the bitmap directly, which is why the callers run this on
            // an IO task. If there is no user, genW200 is called on a null avatar.
            val avatarBitmap = ImageLoader.bitmap(context, user?.avatar.genW200())
            // 二维码
            val qrUrl = url()
            val qrBitmap = QRCodeUtil.createQRCodeBitmap(qrUrl, qrCodeWidth, qrCodeWidth)
            // 合并二维码和背景图
            val shareView = LayoutInflater.from(context).inflate(R.layout.mx_share_anchor, null)
            // If level equals USER_LEVEL_ANCHOR_PREPARE, the prepare-anchor background is chosen.
            // Any other level gets the standard anchor background.
            val backgroundId = if (UserManager.USER_LEVEL_ANCHOR_PREPARE == level) R.drawable.channel_share_prepare_anchor_background else R.drawable.channel_share_anchor_background
            shareView.findViewById<View>(R.id.share_anchor_background).background = context.drawable(backgroundId)
            // A missing user or nickname shows an empty name instead of failing.
            shareView.findViewById<TextView>(R.id.share_anchor_name).text = user?.nickName ?: ""
            shareView.findViewById<ImageView>(R.id.share_anchor_avatar).setImageBitmap(avatarBitmap)
            shareView.findViewById<ImageView>(R.id.share_anchor_qr_code).setImageBitmap(qrBitmap)
            // The view was inflated without a parent and is rendered at a fixed 375 by 667 size.
            BitmapUtil.createBitmapFromView(shareView, 375, 667)
        } catch (e: Exception) {
            Report.error("邀请主播分享，生成二维码失败。", e)
            null
        }
    }

    override fun enableQrCodeMenu() = true

    override fun enableSaveImageMenu() = true

    override fun enableMiniProgramMenu() = false
}
