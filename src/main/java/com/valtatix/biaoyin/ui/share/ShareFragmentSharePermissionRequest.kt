/*
 * Carries the chosen scene for a share across the rationale dialog and the system permission
 * prompt.
 */
package com.valtatix.biaoyin.ui.share

import java.lang.ref.WeakReference
import permissions.dispatcher.GrantableRequest

internal class ShareFragmentSharePermissionRequest(target: ShareFragment, private val scene: Int) : GrantableRequest {
    private val weakTarget: WeakReference<ShareFragment> = WeakReference(target)
    override fun proceed() {
        val target = weakTarget.get() ?: return
        target.requestPermissions(PERMISSION_SHARE, REQUEST_SHARE)
    }
    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.permissionDenied()
    }
    /**
     * Called from the permission result once permission is granted; runs share with the stored
     * scene if the fragment still exists.
     */
    override fun grant() {
        val target = weakTarget.get() ?: return
        target.share(scene)
    }
}
