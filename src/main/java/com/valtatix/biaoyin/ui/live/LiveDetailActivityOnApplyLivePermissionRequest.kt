/*
 * Relays the rationale choice to LiveDetailActivity: proceed asks for the permissions again under
 * code 6, which the dispatcher's result handler matches, and cancel calls permissionDenied. Both
 * calls do nothing once the weakly held activity is gone.
 */
package com.valtatix.biaoyin.ui.live

import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference
import permissions.dispatcher.PermissionRequest

@Suppress("PropertyName")
internal class LiveDetailActivityOnApplyLivePermissionRequest(target: LiveDetailActivity) :
    PermissionRequest {
    private val weakTarget: WeakReference<LiveDetailActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_ONAPPLYLIVE, 6)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.permissionDenied()
    }

}
