/*
 * Puts two LiveCreateActivity actions behind runtime permissions: opening anchor verification
 * needs the camera, and applying to go live needs the camera, microphone, coarse location and
 * external storage. Each check runs its action at once when every permission is held and otherwise
 * asks the system under its own request code; the apply path first shows a rationale when one is
 * due. onRequestPermissionsResult routes the answer back by that code.
 */
@file:JvmName("LiveCreateActivityPermissionsDispatcher")

package com.valtatix.biaoyin.ui.live

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private val PERMISSION_OPENANCHORVERIFY = arrayOf("android.permission.CAMERA")

private const val REQUEST_OPENANCHORVERIFY = 5


fun LiveCreateActivity.openAnchorVerifyWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_OPENANCHORVERIFY)) {
        openAnchorVerify()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_OPENANCHORVERIFY, REQUEST_OPENANCHORVERIFY)
    }
}

private const val REQUEST_ONAPPLYLIVE = 4

/**
 * Internal so that the rationale request class can reuse the same permission list.
 */
internal val PERMISSION_ONAPPLYLIVE = arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")

fun LiveCreateActivity.onApplyLiveWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONAPPLYLIVE)) {
        onApplyLive()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ONAPPLYLIVE)) {
        showRationaleWithLive(LiveCreateActivityOnApplyLivePermissionRequest(this))
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONAPPLYLIVE, REQUEST_ONAPPLYLIVE)
    }
}

fun LiveCreateActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ONAPPLYLIVE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onApplyLive()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_ONAPPLYLIVE)) {
                permissionNeverWithLive()
            } else {
                permissionDeniedWithLive()
            }
        }
        // Verification reacts only to a grant; a refusal is ignored.
        REQUEST_OPENANCHORVERIFY -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                openAnchorVerify()
            }
        }
    }
}
