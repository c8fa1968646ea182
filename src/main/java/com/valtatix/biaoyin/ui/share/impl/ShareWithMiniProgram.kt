/*
 * Shares content to a WeChat mini program using the mini program id, path and QR code URL returned
 * by the share API for the subclass's type(), id() and couponActivityId(). onConfig prefetches
 * this info without sharing. onShare reuses the info if both id and path are set, and otherwise
 * fetches it and shares once the response arrives.
 */
package com.valtatix.biaoyin.ui.share.impl

import android.content.Context
import android.graphics.Bitmap

import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.data.source.remote.ShareResponse
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.share.ShareBasicInfo
import com.valtatix.biaoyin.ui.share.ShareInterface
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.wxapi.WxSDK

abstract class ShareWithMiniProgram(private val context: Context) : ShareInterface, ShareBasicInfo {

    /**
     * 查询分享信息返回的二维码和小程序信息
     */
    protected var miniProgramId = ""
    protected var miniProgramPath = ""
    protected var qrCodeUrl = ""

    /**
     * The property already compiles to a JVM getter named getQrCodeUrl, so this explicit function
     * needs another JVM name to avoid a signature clash.
     */
    @JvmName("qrCodeUrlValue")
    protected fun getQrCodeUrl() = qrCodeUrl

    abstract fun miniProgramCover(): Bitmap?

    abstract fun type(): String

    abstract fun id(): String

    open fun couponActivityId(): String? = null

    override fun onConfig() {
        queryMiniProgramInfo(false)
    }

    override fun onShare(type: Int) {
        // For example, if the prefetch from onConfig has not returned yet, both fields are still
        // empty, so this sends a second query with executeShare true.
        if (miniProgramId.isEmpty() || miniProgramPath.isEmpty()) {
            queryMiniProgramInfo(true)
        } else {
            shareToMiniProgram()
        }
    }

    private fun queryMiniProgramInfo(executeShare: Boolean) {
        GlobalApi.get().share(type(), id(), couponActivityId(), object : ApiCallback<ShareResponse>() {
            override fun onSuccess(t: ShareResponse?) {
                super.onSuccess(t)
                t?.let {
                    // Null fields in the response become empty strings, so the later share shows
                    // the failure toast instead of sharing.
                    miniProgramId = it.userName ?: ""
                    miniProgramPath = it.path ?: ""
                    qrCodeUrl = it.miniQrCodeUrl ?: ""
                    if (executeShare) {
                        shareToMiniProgram()
                    }
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                // A failed query is only logged, so a pending share is dropped without any toast.
                super.onFailure(code, msg, t)
                MiaoXiLog.e("查询分享信息失败：$code, $msg, ${t?.message}")
            }
        })
    }

    private fun shareToMiniProgram() {
        // 封面在 IO 线程生成，失败提示切回 UI 线程
        taskOnIO {
            val bitmap = miniProgramCover()
            if (bitmap != null && miniProgramId.isNotEmpty() && miniProgramPath.isNotEmpty()) {
                WxSDK.get().shareMiniProgram(context, title(), description(), miniProgramId, miniProgramPath, bitmap)
            } else {
                withUI {
                    context.toast("分享到小程序失败")
                }
            }
        }
    }

    override fun enableCopyLinkMenu(): Boolean = false
    override fun enableQrCodeMenu(): Boolean = false
    override fun enableMiniProgramMenu(): Boolean = true

}
