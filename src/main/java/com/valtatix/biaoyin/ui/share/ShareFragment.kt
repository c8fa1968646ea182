/*
 * Shows a menu of share targets as a dialog fragment and passes the chosen action to a
 * ShareInterface supplied through the companion's with(). Each menu click runs a
 * storage-permission check from the dispatcher extensions. That check calls back into share(scene)
 * or save(), and both of those invoke the ShareInterface and dismiss the dialog. The impl decides
 * which optional entries are visible and receives onConfig() after everything is wired. The source
 * and sourceId reported with each click live in the companion, so every instance shares them:
 * with() sets them and any instance's onDestroyView() resets them.
 */
package com.valtatix.biaoyin.ui.share

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.openAppDetail
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.wxapi.WxSDK
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied
import permissions.dispatcher.OnShowRationale
import permissions.dispatcher.PermissionRequest

class ShareFragment : AppDialogFragment() {
    /**
     * Set only by with() before show(); a fragment recreated by the system through its no-argument
     * constructor has no impl.
     */
    private var impl: ShareInterface? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the companion's source fields, so a click report from another instance sees empty
        // values until with() sets them again.
        clear()
    }

    override fun layout(): Int {
        return R.layout.mx_share_dialog
    }

    /**
     * Runs only once storage permission is held; the dispatcher calls it directly or through the
     * pending request's grant().
     */
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun share(scene: Int) {
        impl?.onShare(scene)
        dismiss()
    }

    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun save() {
        impl?.onSaveImage()
        dismiss()
    }

    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun showRationale(request: PermissionRequest) = action {
        it.showDialog("分享图片需要使用本地存储权限，请打开权限", onOk = { request.proceed() }, onCancel = { request.cancel() })
    }

    /**
     * Denial and never-ask-again both end in the same toast and app-detail call.
     */
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun permissionDenied() = openAppDetail()

    @OnNeverAskAgain(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    fun permissionNever() = openAppDetail()

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards to the dispatcher's two-argument overload, which matches the request code to
        // either save or share.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun openAppDetail() {
        toast("分享图片需要使用本地存储权限，请打开权限")
        action { it.openAppDetail() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With restored state, nothing is wired and the impl is not consulted; the layout stays as
        // inflated.
        if (savedInstanceState != null) {
            return
        }
        // Without an impl the menu has nothing to act on, so the dialog closes at once.
        if (impl == null) {
            dismiss()
            return
        }
        requireView().findViewById<TextView>(R.id.share_menu_wechat_friend).setOnClickListener {
            shareWithPermissionCheck(WxSDK.TYPE_WECHAT_TIMELINE)
            // The event is reported at click time, whether or not permission is granted later.
            event("微信朋友圈")
        }
        requireView().findViewById<TextView>(R.id.share_menu_wechat).setOnClickListener {
            shareWithPermissionCheck(WxSDK.TYPE_WECHAT_SESSION)
            event("微信好友")
        }
        requireView().findViewById<TextView>(R.id.share_menu_wechat_small_program).also {
            // The mini program entry needs both conditions to be true; otherwise gone() hides it,
            // so its listener cannot be reached by a tap.
            if (impl!!.enableMiniProgramMenu() && ShareManager.isShareImageConfig()) {
                visible(it)
            } else {
                gone(it)
            }
        }.setOnClickListener {
            shareWithPermissionCheck(WxSDK.TYPE_WECHAT_MINI_PROGRAM)
            event("微信小程序")
        }
        requireView().findViewById<TextView>(R.id.share_menu_wechat_qr_code).also {
            if (impl!!.enableQrCodeMenu()) {
                visible(it)
            } else {
                gone(it)
            }
        }.setOnClickListener {
            shareWithPermissionCheck(WxSDK.TYPE_WECHAT_QR_CODE)
            event("二维码")
        }
        requireView().findViewById<TextView>(R.id.share_menu_save_image).also {
            if (impl!!.enableSaveImageMenu()) {
                visible(it)
            } else {
                gone(it)
            }
        }.setOnClickListener {
            saveWithPermissionCheck()
            event("图片")
        }
        requireView().findViewById<TextView>(R.id.share_menu_copy_link).also {
            if (impl!!.enableCopyLinkMenu()) {
                visible(it)
            } else {
                gone(it)
            }
        }.setOnClickListener {
            // Copying the link also goes through the storage check, because it reuses the share
            // path with TYPE_COPY_LINK as the scene.
            shareWithPermissionCheck(WxSDK.TYPE_COPY_LINK)
            event("复制链接")
        }
        // Called last, after every visibility decision and listener is in place.
        impl!!.onConfig()
    }

    private fun event(label: String) {
        // Reads the companion's current values, which come from the most recent with() call unless
        // a destroyed view has cleared them.
        EventReport.get().shareType(source, sourceId, label)
    }

    companion object {
        private val LABEL = ShareFragment::class.java.simpleName

        // Origin of the share, reported with each menu click and reset when the view is destroyed
        private var source = ""
        private var sourceId = ""

        private fun clear() {
            source = ""
            sourceId = ""
        }

        /**
         * Stores the report origin before creating a new dialog and showing it under the class's
         * simple name as its tag.
         */
        fun with(fm: FragmentManager, impl: ShareInterface, source: String, sourceId: String) {
            this.source = source
            this.sourceId = sourceId
            ShareFragment().apply {
                this.impl = impl
            }.show(fm, LABEL)
        }
    }
}
