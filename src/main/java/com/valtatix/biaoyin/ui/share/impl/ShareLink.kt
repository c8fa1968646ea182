/*
 * Base class for web-link shares. onShare passes title, description, url() and cover() to
 * WxSDK.shareLink on an IO task. The menu flags enable only the mini-program entry, and the
 * save-image and config hooks do nothing.
 */
package com.valtatix.biaoyin.ui.share.impl

import android.content.Context
import android.graphics.Bitmap
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.ui.share.ShareBasicInfo
import com.valtatix.biaoyin.ui.share.ShareInterface
import com.valtatix.biaoyin.wxapi.WxSDK

/**
 * 通过分享的Web链接
 */
abstract class ShareLink(private val context: Context) : ShareInterface, ShareBasicInfo {
    abstract fun cover(): Bitmap?
    abstract fun url(): String

    override fun enableQrCodeMenu() = false

    override fun enableCopyLinkMenu() = false

    override fun enableMiniProgramMenu() = true

    override fun enableSaveImageMenu() = false

    override fun onShare(type: Int) {
        // The mini-program type is skipped here and left to subclasses. This means cover() and
        // url() are only evaluated for other types.
        if (WxSDK.TYPE_WECHAT_MINI_PROGRAM != type) {
            taskOnIO { WxSDK.get().shareLink(context, title(), description(), url(), type, cover()) }
        }
    }

    override fun onSaveImage() {}

    override fun onConfig() {}
}
