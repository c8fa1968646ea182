/*
 * Gates the image picker behind the camera and storage permissions. chooseImageWithPermissionCheck
 * opens the picker at once when all are held; otherwise it stores a pending request and asks the
 * system under request code 2. When that result arrives, the pending request is granted only if
 * every permission was granted, and it is cleared either way.
 */
@file:JvmName("ChooseImageActivityPermissionsDispatcher")

package com.valtatix.biaoyin.ui.common

import android.Manifest

import androidx.core.app.ActivityCompat

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_CHOOSEIMAGE = 2

internal val PERMISSION_CHOOSEIMAGE = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
)

/**
 * Single file-wide slot, so a second unanswered request replaces the first.
 */
private var PENDING_CHOOSEIMAGE: GrantableRequest? = null

internal fun ChooseImageActivity.chooseImageWithPermissionCheck(maxChooseSize: Int) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_CHOOSEIMAGE)) {
        chooseImage(maxChooseSize)
    } else {
        PENDING_CHOOSEIMAGE = ChooseImageActivityChooseImagePermissionRequest(this, maxChooseSize)
        ActivityCompat.requestPermissions(this, PERMISSION_CHOOSEIMAGE, REQUEST_CHOOSEIMAGE)
    }
}

internal fun ChooseImageActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_CHOOSEIMAGE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                PENDING_CHOOSEIMAGE?.grant()
            }
            PENDING_CHOOSEIMAGE = null
        }
    }
}
