/*
 * Runs save behind a storage permission check. If both permissions are already held, it saves at
 * once. Otherwise it parks the uri and file in a request object and asks the system, and a grant
 * later replays that parked save once the activity passes its result code here.
 */
@file:JvmName("BatchDeliveryActivityPermissionsDispatcher")

package com.valtatix.biaoyin.ui.supplier.excel

import android.Manifest
import android.net.Uri
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import permissions.dispatcher.PermissionUtils
import java.io.File

internal const val REQUEST_SAVE = 0

internal val PERMISSION_SAVE = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun BatchDeliveryActivity.saveWithPermissionCheck(uri: Uri, file: File) {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_SAVE)) {
        save(uri, file)
    } else {
        pendingSave = BatchDeliveryActivitySavePermissionRequest(this, uri, file)
            ActivityCompat.requestPermissions(this, PERMISSION_SAVE, REQUEST_SAVE)
    }
}

/**
 * A single slot shared by this file. It is filled just before prompting and cleared after every
 * REQUEST_SAVE result.
 */
private var pendingSave: GrantableRequest? = null

fun BatchDeliveryActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_SAVE -> {
                // A denial drops the parked request without saving anything.
                if (PermissionUtils.verifyPermissions(*grantResults)) {
                    pendingSave?.grant()
                }
            pendingSave = null
        }
    }
}
