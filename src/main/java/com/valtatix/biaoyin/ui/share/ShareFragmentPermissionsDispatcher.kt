/*
 * Routes ShareFragment's share and save clicks through a storage-permission check. When both
 * permissions are already held, the action runs at once. Otherwise a rationale dialog or the
 * system request is shown, and the result comes back to onRequestPermissionsResult keyed by
 * request code. A share still needs its scene after the asynchronous request, so the scene is kept
 * in the file-level PENDING_SHARE; a save takes no argument and is simply called again.
 */
@file:JvmName("ShareFragmentPermissionsDispatcher")

package com.valtatix.biaoyin.ui.share

import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils

internal const val REQUEST_SAVE = 10
internal const val REQUEST_SHARE = 11
/**
 * Shared by every ShareFragment; a newer share click overwrites an older pending one.
 */
private var PENDING_SHARE: GrantableRequest? = null

/**
 * Both arrays hold the same pair, so once one is granted the other is held as well.
 */
internal val PERMISSION_SAVE = arrayOf(
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.WRITE_EXTERNAL_STORAGE")

internal val PERMISSION_SHARE = arrayOf(
    "android.permission.READ_EXTERNAL_STORAGE",
    "android.permission.WRITE_EXTERNAL_STORAGE")

fun ShareFragment.shareWithPermissionCheck(scene: Int) {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SHARE)) {
        share(scene)
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHARE)) {
        // Set before the rationale so the later permission result can find the scene.
        PENDING_SHARE = ShareFragmentSharePermissionRequest(this, scene)
        PENDING_SHARE?.let { showRationale(it) }
    } else {
        PENDING_SHARE = ShareFragmentSharePermissionRequest(this, scene)
        requestPermissions(PERMISSION_SHARE, REQUEST_SHARE)
    }
}

fun ShareFragment.saveWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_SAVE)) {
        save()
    } else if (PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SAVE)) {
        showRationale(ShareFragmentSavePermissionRequest(this))
    } else {
        requestPermissions(PERMISSION_SAVE, REQUEST_SAVE)
    }
}

fun ShareFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SAVE -> {
            // verifyPermissions is true only when every entry in grantResults is granted.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                save()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SAVE)) {
                permissionNever()
            } else {
                permissionDenied()
            }
        }
        REQUEST_SHARE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                // Example: a QR-code tap stored TYPE_WECHAT_QR_CODE here, and grant() calls share
                // with it, which invokes onShare and then dismisses.
                PENDING_SHARE?.grant()
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_SHARE)) {
                permissionNever()
            } else {
                permissionDenied()
            }
            // Cleared after every share result, granted or not, so a later result does not replay
            // this scene.
            PENDING_SHARE = null
        }
    }
}
