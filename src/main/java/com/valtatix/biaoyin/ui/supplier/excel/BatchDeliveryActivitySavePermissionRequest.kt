package com.valtatix.biaoyin.ui.supplier.excel

import android.net.Uri
import androidx.core.app.ActivityCompat
import permissions.dispatcher.GrantableRequest
import java.io.File
import java.lang.ref.WeakReference

/**
 * Holds the activity weakly so a pending permission request does not keep a finished activity
 * alive.
 */
internal class BatchDeliveryActivitySavePermissionRequest(target: BatchDeliveryActivity, private val uri: Uri, private val file: File) : GrantableRequest {

    private val weakTarget: WeakReference<BatchDeliveryActivity> = WeakReference(target)

    override fun proceed() {
        weakTarget.get()?.run { ActivityCompat.requestPermissions(this, PERMISSION_SAVE, REQUEST_SAVE) } ?: return
    }

    override fun cancel() {
    }

    override fun grant() {
        // If the activity has already been collected, nothing is saved. The saved file is then
        // uploaded, as the save that needed no prompt is.
        weakTarget.get()?.run {
            save(uri, file)
            if (file.exists()) upload(file)
        } ?: return
    }
}
