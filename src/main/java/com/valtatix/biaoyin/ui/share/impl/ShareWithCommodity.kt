/*
 * Builds the share content for one commodity and sends it through the WeChat SDK wrapper, as a
 * mini program card, a link or a rendered poster image. Title, description, id and cover feed the
 * mini program sharing inherited from ShareWithMiniProgram. Other targets are routed by the global
 * ShareManager.shareType, either to a link share or to a poster built by createView and written to
 * a cached file. Saving to the gallery renders the same poster at the same fixed size. Bitmap
 * loading and file work run inside taskOnIO, and toasts are posted back through withUI.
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
import com.valtatix.biaoyin.data.manager.genW600
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.addDeleteLine
import com.valtatix.biaoyin.extension.saveImageToGallery
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withMaxLength
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.reportShareEvent
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.BitmapUtil
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.wxapi.WxSDK
import java.io.File

class ShareWithCommodity(
    val context: Context,
    private val commodity: Commodity,
    private val live: Live? = null
) : ShareWithMiniProgram(context) {

    /**
     * Each getter calls findViewById on every access, so these only resolve against the inflated
     * poster layout in createView.
     */
    private val View.share_commodity_cover: ImageView get() = findViewById(R.id.share_commodity_cover)
    private val View.share_commodity_name: TextView get() = findViewById(R.id.share_commodity_name)
    private val View.share_commodity_price: TextView get() = findViewById(R.id.share_commodity_price)
    private val View.share_commodity_market_price: TextView get() = findViewById(R.id.share_commodity_market_price)
    private val View.share_commodity_user_avatar: ImageView get() = findViewById(R.id.share_commodity_user_avatar)
    private val View.share_commodity_user_name: TextView get() = findViewById(R.id.share_commodity_user_name)
    private val View.share_commodity_qr_code: ImageView get() = findViewById(R.id.share_commodity_qr_code)
    private val View.share_commodity_label: TextView get() = findViewById(R.id.share_commodity_label)

    /**
     * Pixel size of the poster, 320 by 468, shared by both the shared file and the saved gallery
     * image.
     */
    private val width = 320

    private val height = 468

    /**
     * Holds the 200-wide cover after its first load, so the mini program card and the link share
     * reuse one fetch.
     */
    private var commodityCover: Bitmap? = null

    override fun title(): String = commodity.name

    override fun description(): String = "给您推荐一款今年必买好货！～"

    override fun id(): String = commodity.id.toString()

    override fun type(): String = "item"

    override fun miniProgramCover(): Bitmap? = createCommodityCover()

    override fun enableQrCodeMenu(): Boolean = false

    override fun enableSaveImageMenu(): Boolean = true

    /**
     * Loads the cover only while the cached value is null, so a failed load that returns null is
     * retried on the next call.
     */
    private fun createCommodityCover(): Bitmap? {
        if (null == commodityCover) {
            commodityCover = ImageLoader.bitmap(context, commodity.picUrl.genW200())
        }
        return commodityCover
    }

    /**
     * The share event is reported before routing, whichever target is chosen.
     */
    override fun onShare(shareType: Int) {
        reportShareEvent(live)
        // -1 is handled by ShareWithMiniProgram
        if (WxSDK.TYPE_WECHAT_MINI_PROGRAM == shareType) {
            super.onShare(shareType)
        } else {
            // The choice between link and poster comes from ShareManager rather than from
            // shareType, so both WeChat targets follow one global setting.
            when (ShareManager.shareType) {
                "h5" -> {
                    shareLink(shareType)
                }
                "pic" -> {
                    shareImage(shareType)
                }
                else -> MiaoXiLog.e("未知的分享类型：" + ShareManager.shareType)
            }
        }
    }

    private fun shareLink(shareType: Int) {
        // No H5 page of a single commodity is named, so the link opens the H5 pages' base path.
        taskOnIO {
            WxSDK.get().shareLink(
                context,
                title(),
                description(),
                ShareManager.shareLink,
                shareType,
                createCommodityCover()
            )
        }
    }

    /**
     * Builds the file off the main thread, because createImage fetches bitmaps and writes to disk.
     */
    private fun shareImage(shareType: Int) {
        taskOnIO {
            val file = createImage()
            // createImage returns its destination even when rendering wrote nothing, so the
            // existence check is what detects a failed render.
            if (file == null || !file.exists()) {
                withUI {
                    context.toast("分享失败")
                }
            } else {
                WxSDK.get().shareImage(
                    context,
                    title(),
                    description(),
                    file.absolutePath,
                    shareType
                )
            }
        }
    }

    private fun createImage(): File? {
        val dest = ImageCache.createShareFile(commodity.id, "Commodity")
        // The destination is requested with the same id and tag on every share, so a file from an
        // earlier share is removed before the new render.
        if (dest.exists()) {
            dest.delete()
        }
        // The view is laid out at the fixed poster size and written into dest.
        ShareManager.cacheShareFile(dest, createView(), width, height)
        return dest
    }

    /**
     * Callers run this inside taskOnIO, because the three bitmaps below are fetched inline before
     * the layout is filled.
     */
    private fun createView(): View {
        val commodityName = commodity.name
        val user = UserManager.get().user
        // The order is fixed: index 0 is the 600-wide cover, 1 is the avatar and 2 is the QR code,
        // matching the setImageBitmap calls below.
        val listBitmap = mutableListOf(
            ImageLoader.bitmap(context, commodity.picUrl.genW600()),
            ImageLoader.bitmap(context, user?.avatar.genW200()),
            ImageLoader.bitmap(context, getQrCodeUrl())
        )
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.mx_share_commodity, null)
        rootView.apply {
            share_commodity_cover.setImageBitmap(listBitmap[0])
            share_commodity_user_avatar.setImageBitmap(listBitmap[1])
            share_commodity_qr_code.setImageBitmap(listBitmap[2])
            share_commodity_name.text = commodityName
            share_commodity_price.text = commodity.salePrice.toPrice()
            share_commodity_market_price.apply {
                text = commodity.showPrice.toPrice()
                addDeleteLine()
            }
            share_commodity_label.text = "逛${App.config().app()} 淘好货"
            // The nickname is passed through withMaxLength(12). A null user still yields a label,
            // because the safe call passes null into withMaxLength.
            share_commodity_user_name.text = "${user?.nickName.withMaxLength(12)}的分享"
        }
        return rootView
    }

    /**
     * Builds a new poster rather than reusing the share file, then reports the gallery save result
     * on the UI thread.
     */
    override fun onSaveImage() {
        taskOnIO {
            val bitmap = BitmapUtil.createBitmapFromView(createView(), width, height)
            val file = ImageCache.createGalleryFile()
            val ret = bitmap.saveImageToGallery(context, file)
            withUI {
                context.toast(
                    when {
                        ret -> {
                            "保存成功"
                        }
                        else -> {
                            "保存失败"
                        }
                    }
                )
            }
        }
    }
}
