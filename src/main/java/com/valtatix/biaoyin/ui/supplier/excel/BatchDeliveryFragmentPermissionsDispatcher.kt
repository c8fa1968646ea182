/*
 * Gates onDownloadExcel behind both storage permissions. When any is missing, it asks through the
 * fragment so the result comes back to the fragment, and it resumes only after a full grant.
 */
@file:JvmName("BatchDeliveryFragmentPermissionsDispatcher")

package com.valtatix.biaoyin.ui.supplier.excel

import android.Manifest
import permissions.dispatcher.PermissionUtils

/**
 * Kept apart from the activity's REQUEST_SAVE code of 0.
 */
private const val REQUEST_ONDOWNLOADEXCEL = 1

private val PERMISSION_ONDOWNLOADEXCEL = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun BatchDeliveryFragment.onDownloadExcelWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(requireActivity(), *PERMISSION_ONDOWNLOADEXCEL)) {
        onDownloadExcel()
    } else {
        requestPermissions(PERMISSION_ONDOWNLOADEXCEL, REQUEST_ONDOWNLOADEXCEL)
    }
}

fun BatchDeliveryFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_ONDOWNLOADEXCEL -> {
            // If any permission is denied, nothing happens, and the user must tap download again.
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onDownloadExcel()
            }
        }
    }
}
