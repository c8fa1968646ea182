/*
 * Shares an image file supplied by the subclass's createImage(). The mini-program type is
 * delegated to ShareWithMiniProgram. Every other type creates the file on an IO task and sends its
 * absolute path to WxSDK, or toasts a failure.
 */
package com.valtatix.biaoyin.ui.share.impl

import android.content.Context
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.wxapi.WxSDK
import java.io.File

/**
 * 图片分享
 */
abstract class ShareImage(private val context: Context) : ShareWithMiniProgram(context) {
    /**
     * This runs on an IO task. Returning null, or a file that does not exist, leads to the "分享失败"
     * toast.
     */
    abstract fun createImage(): File?

    override fun onShare(type: Int) {
        if (WxSDK.TYPE_WECHAT_MINI_PROGRAM == type) {
            super.onShare(type)
        } else {
            taskOnIO {
                val file = createImage()
                if (null != file && file.exists()) {
                    WxSDK.get().shareImage(context, title(), description(), file.absolutePath, type)
                } else {
                    withUI { context.toast("分享失败") }
                }
            }
        }
    }

    override fun enableQrCodeMenu() = false
}
