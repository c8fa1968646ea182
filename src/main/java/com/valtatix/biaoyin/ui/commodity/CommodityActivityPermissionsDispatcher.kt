/*
 * Runs onShare behind the two external-storage permissions. When both are already held it calls
 * onShare at once; otherwise it asks for them with request code 3, and the result handler calls
 * onShare only if every returned grant succeeded.
 */
@file:JvmName("CommodityActivityPermissionsDispatcher")

package com.valtatix.biaoyin.ui.commodity

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONSHARE = 3

private val PERMISSION_ONSHARE: Array<String> = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
)

fun CommodityActivity.onShareWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONSHARE)) {
        onShare()
    } else {
        ActivityCompat.requestPermissions(this, PERMISSION_ONSHARE, REQUEST_ONSHARE)
    }
}


/**
 * Other request codes are ignored, and a denial does nothing.
 */
fun CommodityActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ONSHARE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onShare()
            }
        }
    }
}
