/*
 * Lets the rationale dialog resume or abandon a save permission request.
 */
package com.valtatix.biaoyin.ui.share

import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

internal class ShareFragmentSavePermissionRequest(target: ShareFragment) : PermissionRequest {
    /**
     * Held weakly, so once the fragment has been collected, proceed and cancel do nothing.
     */
    private val weakTarget: WeakReference<ShareFragment> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_SAVE, REQUEST_SAVE)
    }
    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.permissionDenied()
    }
}
