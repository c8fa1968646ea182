/*
 * Runs LiveDetailActivity's start action through a runtime check of the shared
 * PERMISSION_ONAPPLYLIVE list. If every permission is held, onApplyLive runs at once. If not, the
 * code either shows the rationale or makes a direct system request under code 6, and the
 * activity's onRequestPermissionsResult passes the outcome to the second function here. The code
 * must stay equal to the 6 used in the request class.
 */
@file:JvmName("LiveDetailActivityPermissionsDispatcher")

package com.valtatix.biaoyin.ui.live

import android.Manifest
import androidx.core.app.ActivityCompat
import permissions.dispatcher.PermissionUtils

private const val REQUEST_ONAPPLYLIVE = 6

@Suppress("PropertyName")
fun LiveDetailActivity.onApplyLiveWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *PERMISSION_ONAPPLYLIVE)) {
        onApplyLive()
    } else {
        if (PermissionUtils.shouldShowRequestPermissionRationale(
                this,
                *PERMISSION_ONAPPLYLIVE
            )
        ) {
            val target = LiveDetailActivityOnApplyLivePermissionRequest(this)
            showRationale(target)
        } else {
            ActivityCompat.requestPermissions(this, PERMISSION_ONAPPLYLIVE, REQUEST_ONAPPLYLIVE)
        }
    }
}

fun LiveDetailActivity.onRequestPermissionsResult(
    requestCode: Int,
    grantResults: IntArray
) {
    when (requestCode) {
        REQUEST_ONAPPLYLIVE -> {
            if (PermissionUtils.verifyPermissions(*grantResults)) {
                onApplyLive()
            } else {
                // After a refusal, a missing rationale flag means the user chose not to be asked
                // again, so permissionNever runs; otherwise permissionDenied runs.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(
                        this,
                        *PERMISSION_ONAPPLYLIVE
                    )
                ) {
                    permissionNever()
                } else {
                    permissionDenied()
                }
            }
        }
        else -> {
        }
    }
}
