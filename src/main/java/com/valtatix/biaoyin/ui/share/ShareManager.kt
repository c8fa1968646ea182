/*
 * Builds share targets for invitations and keeps the share settings they use. init copies a
 * ShareConfig into the mutable shareType and shareLink fields. The URL builders read shareLink
 * each time they are called, so init must run first for its domain to take effect. Each invite
 * method wraps an anonymous ShareAnchorQrCode or ShareLink and passes it to share. The overrides
 * supply the url, cover, title and description, and share opens ShareFragment and then reports the
 * click. cacheShareFile renders a view into a bitmap and writes it to a file.
 */
package com.valtatix.biaoyin.ui.share

import android.graphics.Bitmap
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.model.ShareConfig
import com.valtatix.biaoyin.extension.save
import com.valtatix.biaoyin.extension.toBitmap
import com.valtatix.biaoyin.ui.share.impl.ShareAnchorQrCode
import com.valtatix.biaoyin.ui.share.impl.ShareLink
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.BitmapUtil
import com.valtatix.biaoyin.util.MiaoXiLog
import java.io.File

object ShareManager {

    /**
     * This is read once, when the object is first accessed, so App.config() must already be usable
     * by then. It is also the fallback when a config has no domain.
     */
    private val DEFAULT_LINK = App.config().defaultShareUrl()

    // 图片
    const val TYPE_IMAGE = "pic"

    // H5 页面
    const val TYPE_H5 = "h5"

    // 分享的方式，默认是图片
    var shareType = TYPE_IMAGE

    // h5页面的基础路径
    var shareLink = DEFAULT_LINK

    /**
     * A null config keeps the current values. With a non-null config, a missing type becomes
     * TYPE_H5 rather than the image default. For example, type=null and h5Domain="d" give
     * shareType "h5" and shareLink "d".
     */
    fun init(config: ShareConfig?) {
        if (null != config) {
            shareType = config.type ?: TYPE_H5
            shareLink = config.h5Domain ?: DEFAULT_LINK
        }
    }

    /**
     * The level is appended directly after the fixed suffix in the p parameter. For example, level
     * 10 with user id 7 gives "<shareLink>/active245921.html?p=7_shxker10".
     */
    fun appendInviteShareUrl(level: Int) : String {
        val user = UserManager.get().user
        return "$shareLink/active245921.html?p=${user?.userId}_shxker$level"
    }

    /**
     * mid carries the current user's id and liveId carries the room, both joined onto shareLink as
     * it stands now.
     */
    fun appendLiveShareUrl(liveId: Long) : String {
        val user = UserManager.get().user
        return "$shareLink/live.html?mid=${user?.userId}&liveId=$liveId"
    }

    /**
     * This is true only while shareType equals "pic" exactly, so any other configured string
     * counts as not image.
     */
    fun isShareImageConfig(): Boolean {
        return TYPE_IMAGE == shareType
    }

    fun share(
        activity: AppCompatActivity,
        impl: ShareInterface,
        source: String,
        sourceId: String
    ) {
        // 页面已经在销毁状态
        if (activity.isFinishing || activity.isDestroyed) {
            // Returning here means no fragment is added to a dead activity, and the click event is
            // not reported either.
            return
        }
        // The fragment is shown before the click is reported, and sourceId is passed through
        // unchanged.
        ShareFragment.with(activity.supportFragmentManager, impl, source, sourceId)
        EventReport.get().shareClick(source, sourceId)
    }

    fun invitePrepareAnchorShare(activity: AppCompatActivity) {
        // The level given to ShareAnchorQrCode matches the one in the URL: 11 here and 10 in
        // inviteAnchorShare.
        val impl = object : ShareAnchorQrCode(activity, 11) {
            override fun url(): String {
                return appendInviteShareUrl(11)
            }

            override fun cover(): Bitmap? {
                return logo(activity)
            }

            override fun title(): String {
                val user = UserManager.get().user
                return "${user?.nickName}邀请您成为见习主播"
            }

            override fun description(): String {
                return "人人皆主播，万物皆能播，各地皆可播"
            }
        }

        share(activity, impl, "邀请见习主播链接分享", "0")
    }

    fun inviteAnchorShare(activity: AppCompatActivity) {
        val impl = object: ShareAnchorQrCode(activity, 10) {
            override fun url(): String {
                return appendInviteShareUrl(10)
            }

            override fun cover(): Bitmap? {
                return logo(activity)
            }

            override fun title(): String {
                val user = UserManager.get().user
                return "${user?.nickName}邀请您成为主播"
            }

            override fun description(): String {
                return "人人皆主播，万物皆能播，各地皆可播"
            }
        }

        share(activity, impl, "邀请主播链接分享", "0")
    }

    fun inviteAgentShare(activity: AppCompatActivity) {
        // This is a link-only share, with the mini program and QR code menus turned off, unlike
        // the two anchor invites.
        val impl = object: ShareLink(activity) {
            override fun url(): String {
                return appendInviteShareUrl(20)
            }

            override fun cover(): Bitmap? {
                return logo(activity)
            }

            override fun title(): String {
                val user = UserManager.get().user
                return "${user?.nickName}邀请您成为经纪人"
            }

            override fun description(): String {
                return "人人皆主播，万物皆能播，各地皆可播"
            }

            override fun enableMiniProgramMenu(): Boolean {
                return false
            }

            override fun enableQrCodeMenu(): Boolean {
                return false
            }
        }

        share(activity, impl, "邀请经纪人链接分享", "0")
    }

    fun inviteInstitutionsShare(activity: AppCompatActivity) {
        val impl = object: ShareLink(activity) {
            override fun url(): String {
                return appendInviteShareUrl(30)
            }

            override fun cover(): Bitmap? {
                return logo(activity)
            }

            override fun title(): String {
                val user = UserManager.get().user
                return "${user?.nickName}邀请您成为MCN机构"
            }

            override fun description(): String {
                return "人人皆主播，万物皆能播，各地皆可播"
            }

            override fun enableMiniProgramMenu(): Boolean {
                return false
            }

            override fun enableQrCodeMenu(): Boolean {
                return false
            }
        }

        share(activity, impl, "邀请MCN机构链接分享", "0")
    }

    /**
     * Any exception while loading or converting the launcher icon yields null, so covers built
     * from it may be null.
     */
    internal fun logo(activity: AppCompatActivity): Bitmap? {
        return try {
            val drawable = activity.resources.getDrawable(R.mipmap.ic_launcher, activity.theme)
            drawable.toBitmap()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Returns whatever the bitmap save reports. The defaults are PNG at quality 90.
     */
    fun cacheShareFile(file: File, view: View, viewWidth: Int, viewHeight: Int, bitmapFormat: Bitmap.CompressFormat =
        Bitmap.CompressFormat.PNG, bitmapQuality: Int = 90): Boolean {

        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }

        // An existing file is removed and then recreated empty. The delete and create results are
        // only logged, not checked.
        val delete = if (file.exists()) file.delete() else false
        val create = file.createNewFile()
        MiaoXiLog.e("delete:${delete}, create:${create}, ${file.absolutePath}")

        // 生成 view 的截图
        val bitmap = BitmapUtil.createBitmapFromView(view, viewWidth, viewHeight)

        // 将截取到的图保存到文件
        return bitmap.save(file, bitmapFormat, bitmapQuality)
    }

}
