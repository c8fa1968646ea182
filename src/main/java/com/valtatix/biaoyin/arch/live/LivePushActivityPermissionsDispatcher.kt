/*
 * Gates the live-countdown start behind camera, audio and storage permissions. If all three are
 * already held, startLiveCountdown runs at once. Otherwise a system request is raised with code 7.
 * The result handler runs the countdown only if every permission was granted, and a denial does
 * nothing.
 */
@file:JvmName("LivePushActivityPermissionsDispatcher")

package com.valtatix.biaoyin.arch.live

import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

/**
 * Links the permission request to its result, so only this code is acted on in
 * onRequestPermissionsResult.
 */
private const val REQUEST_STARTLIVECOUNTDOWN = 7

private val PERMISSION_STARTLIVECOUNTDOWN = arrayOf(
    "android.permission.CAMERA", "android.permission.RECORD_AUDIO",
    "android.permission.WRITE_EXTERNAL_STORAGE"
)

fun LivePushActivity.startLiveCountdownWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_STARTLIVECOUNTDOWN)) {
        startLiveCountdown()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_STARTLIVECOUNTDOWN, REQUEST_STARTLIVECOUNTDOWN)
    }
}

fun LivePushActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Other request codes fall through with no effect.
    when (requestCode) {
        REQUEST_STARTLIVECOUNTDOWN -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                startLiveCountdown()
            }
        }
    }
}
