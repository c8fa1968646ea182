/*
 * Builds the share content for one live broadcast: a title from the anchor name and live status, a
 * cached small head-image bitmap used as the link and mini-program cover, and a rendered poster
 * image. onShare sends the mini-program type to the superclass, and sends other types to a link
 * share or an image share according to ShareManager.shareType, each running in taskOnIO. The
 * poster path inflates a layout and fills it with the cover, the user avatar, a QR code and text,
 * then ShareManager writes it to a cache file at width by height. onSaveImage renders the same
 * view straight to the gallery, and retryCount is reset before each render.
 */
package com.valtatix.biaoyin.ui.share.impl

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageCache
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW200
import com.valtatix.biaoyin.data.manager.genW800
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.saveImageToGallery
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withMaxLength
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.reportShareEvent
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.BitmapUtil
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.wxapi.WxSDK
import com.makeramen.roundedimageview.RoundedImageView
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

open class ShareWithLive(
         val context: Context,
         private val live: Live
) : ShareWithMiniProgram(context) {

    /**
     * The poster size is passed to both ShareManager.cacheShareFile and
     * BitmapUtil.createBitmapFromView, so the shared and the saved images use the same dimensions.
     */
    private val width: Int = 300
    private val height: Int = 548
    /**
     * Caps QR code load attempts in createView: with 3, a bitmap that stays null is tried three
     * times, and then the view gets a null QR image.
     */
    private val maxRetryCount: Int = 3
    /**
     * Shared by createView's loop, so it must be reset to 0 before each render, otherwise a later
     * render gets only the single attempt the do-while always makes.
     */
    private var retryCount = 0
    /**
     * Filled lazily by createLiveCover and kept for this instance; a null load result is not kept,
     * so the next call loads again.
     */
    private var liveCover: Bitmap? = null

    override fun title(): String {
        // An unknown status gives an empty suffix, so the title is just the anchor name.
        val statusText = when (live.liveStatus) {
            Live.STATUS_END -> {
                "的回放"
            }
            Live.STATUS_NOT_START -> {
                "的直播马上就要开始啦"
            }
            Live.STATUS_START -> {
                "正在直播中"
            }
            else -> {
                ""
            }
        }
        return "${live.anchorName}${statusText}"
    }

    override fun id(): String {
        return live.id.toString()
    }

    override fun enableQrCodeMenu(): Boolean {
        return false
    }

    override fun type(): String {
        return "live"
    }

    override fun miniProgramCover(): Bitmap? {
        return createLiveCover()
    }

    private fun createLiveCover(): Bitmap? {
        // Loaded at most once per instance after a successful load; reached from miniProgramCover
        // and from the IO task in shareLink.
        if (liveCover == null) {
            liveCover = ImageLoader.bitmap(context, genW200(live.headImgUrl))
        }
        return liveCover
    }

    override fun onShare(type: Int) {
        // The event is reported for every share type, before dispatch.
        reportShareEvent(live)
        if (WxSDK.TYPE_WECHAT_MINI_PROGRAM == type) {
            super.onShare(type)
        } else {
            // An unrecognised shareType only logs an error, and nothing is shared.
            when (ShareManager.shareType) {
                "h5" -> shareLink(type)
                "pic" -> shareImage(type)
                else -> MiaoXiLog.e("未知的分享类型：${ShareManager.shareType}")
            }
        }
    }

    private fun shareLink(type: Int) {
        taskOnIO {
            val cover = createLiveCover()
            WxSDK.get().shareLink(
                    context,
                    title(),
                    description(),
                    ShareManager.appendLiveShareUrl(live.id),
                    type,
                    cover
            )
        }
    }

    private fun shareImage(type: Int) {
        taskOnIO {
            val file = createImage()
            if (file?.exists() == true) {
                WxSDK.get().shareImage(
                        context,
                        title(),
                        description(),
                        file.absolutePath,
                        type
                )
            } else {
                // Toast is posted on the UI thread because this branch runs inside the IO task.
                withUI { context.toast("分享失败") }
            }
        }
    }

    private fun createImage(): File {
        retryCount = 0
        val file = ImageCache.createShareFile(live.id, "Live")
        // Removes any earlier poster at this path before a new one is rendered into it.
        if (file.exists()) {
            file.delete()
        }
        ShareManager.cacheShareFile(file, createView(), width, height)
        retryCount = 0
        return file
    }

    private fun createView(): View {
        val user = UserManager.get().user
        val coverBitmap = ImageLoader.bitmap(context, genW800(live.headImgUrl))
        val avatarBitmap = ImageLoader.bitmap(context, genW200(user?.avatar))
        var qrCodeBitmap: Bitmap?
        // Retry loading the QR code until it succeeds or maxRetryCount is reached
        do {
            qrCodeBitmap = ImageLoader.bitmap(context, getQrCodeUrl())
            // Every attempt is counted, including a successful one; the loop stops at the first
            // non-null bitmap.
            retryCount++
        } while (qrCodeBitmap == null && retryCount < maxRetryCount)
        // Inflated with a null root, so the layout params of the XML root view are not applied.
        val v = LayoutInflater.from(context).inflate(R.layout.mx_share_live, null)
        v.findViewById<RoundedImageView>(R.id.share_live_cover).setImageBitmap(coverBitmap)
        v.findViewById<CircleImageView>(R.id.share_live_user_avatar)
                .setImageBitmap(avatarBitmap)
        v.findViewById<ImageView>(R.id.share_live_qr_code).setImageBitmap(qrCodeBitmap)

        v.findViewById<TextView>(R.id.share_live_anchor_name).text = live.anchorName
        v.findViewById<TextView>(R.id.share_live_name).text = live.name
        v.findViewById<TextView>(R.id.share_live_time).text = live.startTime.format()
        v.findViewById<TextView>(R.id.share_live_user_name).text =
                "${(user?.nickName).withMaxLength(8, "\u2026")}的分享"

        val statusImageView: ImageView = v.findViewById(R.id.share_live_status)
        statusImageView.setImageResource(
                when (live.liveStatus) {
                    Live.STATUS_NOT_START -> {
                        R.drawable.ic_mx_share_live_not_start
                    }
                    Live.STATUS_START -> {
                        R.drawable.ic_mx_share_live_start
                    }
                    else -> {
                        // Any status other than not-started or started, including unknown ones,
                        // shows the playback icon, whereas title() gives those an empty suffix.
                        R.drawable.ic_mx_share_live_playback
                    }
                }
        )
        return v
    }

    override fun description(): String {
        return "人人皆主播，万物皆能播，各地皆可播"
    }

    override fun onSaveImage() {
        taskOnIO {
            // This reset is needed because this path calls createView directly and skips
            // createImage's reset.
            retryCount = 0
            val result = BitmapUtil.createBitmapFromView(createView(), width, height).saveImageToGallery(
                    context,
                    ImageCache.createGalleryFile()
            )
            // The Boolean from saveImageToGallery picks the success or failure toast.
            withUI { context.toast(if (result) "保存成功" else "保存失败") }
        }
    }

    override fun enableSaveImageMenu(): Boolean {
        return true
    }
}
