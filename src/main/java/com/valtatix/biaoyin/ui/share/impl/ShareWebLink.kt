/*
 * A web-link share built from a fixed title, description, cover URL and link. Copy-link is the
 * only extra menu it enables. That type copies the link to the clipboard, while other types use
 * ShareLink's WeChat link share.
 */
package com.valtatix.biaoyin.ui.share.impl

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.wxapi.WxSDK

/**
 * Web端分享，支持复制链接
 */
class ShareWebLink(
    private val context: Context,
    private val shareTitle: String,
    private val shareDesc: String,
    private val shareCover: String,
    private val shareLink: String
) : ShareLink(context) {

    /**
     * This is called inside ShareLink's IO task. Any load failure is reported, and null is passed
     * to shareLink as the cover.
     */
    override fun cover(): Bitmap? = try {
        ImageLoader.bitmap(context, shareCover)
    }catch (e: Exception){
        Report.error("Web端分享链接下载封面失败。", e)
        null
    }

    override fun url(): String {
        return shareLink
    }

    override fun title(): String {
        return shareTitle
    }

    override fun description(): String {
        return shareDesc
    }

    override fun enableCopyLinkMenu() = true
    override fun enableMiniProgramMenu() = false
    override fun enableQrCodeMenu() = false

    override fun onShare(type: Int) {
        // 复制链接
        if (WxSDK.TYPE_COPY_LINK == type) {
            // The cast requires the context given to the constructor to be an Activity; any other
            // Context throws here.
            shareLink.copyToClip(context as Activity)
        } else {
            super.onShare(type)
        }
    }
}
