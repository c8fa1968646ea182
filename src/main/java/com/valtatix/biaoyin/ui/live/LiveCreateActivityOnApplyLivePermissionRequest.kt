/*
 * Holds the live-create screen weakly; proceed requests the live permissions under code 4 and
 * cancel reports a denial, and both do nothing once the screen is gone.
 */
package com.valtatix.biaoyin.ui.live

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionRequest
import java.lang.ref.WeakReference

internal class LiveCreateActivityOnApplyLivePermissionRequest(target: LiveCreateActivity) : PermissionRequest {
    private val weakTarget: WeakReference<LiveCreateActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        // 请求码与申请直播权限的请求码相同
        ActivityCompat.requestPermissions(target, PERMISSION_ONAPPLYLIVE, 4)
    }

    override fun cancel() {
        val target = weakTarget.get() ?: return
        target.permissionDeniedWithLive()
    }
}
