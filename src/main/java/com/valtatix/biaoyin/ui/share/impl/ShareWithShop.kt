/*
 * Builds the share actions for one supplier's shop: a mini-program card, an H5 link, or a rendered
 * poster image, plus saving that poster to the gallery. onShare sends the mini-program type to the
 * parent class and otherwise picks link or image from ShareManager.shareType. The poster share and
 * the gallery save both inflate the same mx_share_shop layout through createView and render it at
 * width by height. The 200-wide head image is kept in shopCover and used as the cover for both the
 * mini-program card and the link.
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
import com.valtatix.biaoyin.data.source.remote.SupplierInfo
import com.valtatix.biaoyin.extension.saveImageToGallery
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withMaxLength
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.BitmapUtil
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.wxapi.WxSDK
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File

class ShareWithShop(val context: Context, private val supplier: SupplierInfo) :
    ShareWithMiniProgram(context) {

    /**
     * Render size shared by createImage and onSaveImage, so the shared poster and the saved poster
     * come out the same size.
     */
    private val width = 320

    private val height = 468

    override fun type(): String = "store"

    override fun title(): String = supplier.storeName

    override fun id(): String = supplier.id.toString()

    override fun miniProgramCover(): Bitmap? = createShopCover()

    /**
     * Holds the last loaded cover, filled on first use by createShopCover.
     */
    private var shopCover: Bitmap? = null

    private fun createShopCover(): Bitmap? {
        // If the load returned null, the field stays null and the next call tries the load again.
        if (shopCover == null) {
            shopCover = ImageLoader.bitmap(context, genW200(supplier.headImg))
        }
        return shopCover
    }

    override fun onShare(type: Int) {
        if (WxSDK.TYPE_WECHAT_MINI_PROGRAM == type) {
            super.onShare(type)
            return
        }
        // Any shareType other than "h5" or "pic" is only logged, and nothing is shared.
        when (ShareManager.shareType) {
            "h5" -> shareLink(type)
            "pic" -> shareImage(type)
            else -> MiaoXiLog.e("未知的分享类型：${ShareManager.shareType}")
        }
    }

    private fun shareLink(type: Int) {
        // Image loading blocks, so the share runs off the main thread. No H5 page of a single
        // shop is named, so the link opens the H5 pages' base path.
        taskOnIO {
            WxSDK.get()
                .shareLink(context, title(), description(), ShareManager.shareLink, type, createShopCover())
        }
    }

    private fun shareImage(type: Int) {
        taskOnIO {
            val file = createImage()
            // The file is checked with exists() because createImage returns a File even when
            // rendering into it did not succeed.
            if (file != null && file.exists()) {
                WxSDK.get()
                    .shareImage(context, title(), description(), file.absolutePath, type)
            } else {
                withUI { context.toast("分享失败") }
            }
        }
    }

    private fun createImage(): File {
        val file = ImageCache.createShareFile(supplier.id, "Shop")
        // An old file is deleted first so that exists() in shareImage shows whether this render
        // wrote the file, not an earlier share.
        if (file.exists()) {
            file.delete()
        }
        ShareManager.cacheShareFile(file, createView(), width, height)
        return file
    }

    /**
     * The three image loads block, so both callers run this inside taskOnIO. The index order of
     * the bitmaps list must match the views set below.
     */
    private fun createView(): View {
        val shopName = supplier.storeName
        val user = UserManager.get().user
        // Shop cover, sharer's avatar and QR code, in this order
        val bitmaps = mutableListOf(
            ImageLoader.bitmap(context, genW600(supplier.headImg)),
            ImageLoader.bitmap(context, genW200(user?.avatar)),
            ImageLoader.bitmap(context, qrCodeUrl)
        )
        val view = LayoutInflater.from(context).inflate(R.layout.mx_share_shop, null)
        view.findViewById<RoundedImageView>(R.id.share_shop_cover).setImageBitmap(bitmaps[0])
        view.findViewById<CircleImageView>(R.id.share_shop_user_avatar).setImageBitmap(bitmaps[1])
        view.findViewById<ImageView>(R.id.share_shop_qr_code).setImageBitmap(bitmaps[2])
        view.findViewById<TextView>(R.id.share_shop_name).text = shopName
        view.findViewById<TextView>(R.id.share_shop_label).text = "逛${App.config().app()} 淘好货"
        view.findViewById<TextView>(R.id.share_shop_user_name).text =
            user?.nickName.withMaxLength(12) + "的分享"

        return view
    }

    /**
     * Renders a new view instead of reusing the share file, then reports the result on the UI
     * thread.
     */
    override fun onSaveImage() {
        taskOnIO {
            val bitmap = BitmapUtil.createBitmapFromView(createView(), width, height)
            val isSuccess = bitmap.saveImageToGallery(context, ImageCache.createGalleryFile())
            withUI {
                context.toast(if (isSuccess) "保存成功" else "保存失败")
            }
        }
    }

    override fun description(): String = "给您推荐一款今年必买好货！～"
    /**
     * Only the save-image menu is turned on for shop shares.
     */
    override fun enableQrCodeMenu(): Boolean = false

    override fun enableSaveImageMenu(): Boolean = true
}
