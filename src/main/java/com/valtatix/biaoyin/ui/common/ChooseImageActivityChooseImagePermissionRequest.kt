/*
 * Pending image-pick request that holds the activity only weakly: proceed asks for the permissions
 * again, grant opens the picker with the stored maxChooseSize, and both do nothing once the
 * activity is gone.
 */
package com.valtatix.biaoyin.ui.common

import androidx.core.app.ActivityCompat

import java.lang.ref.WeakReference

import permissions.dispatcher.GrantableRequest

internal class ChooseImageActivityChooseImagePermissionRequest(
        target: ChooseImageActivity,
        private val maxChooseSize: Int
) : GrantableRequest {

    private val weakTarget: WeakReference<ChooseImageActivity> = WeakReference(target)

    override fun proceed() {
        val target = weakTarget.get() ?: return
        ActivityCompat.requestPermissions(target, PERMISSION_CHOOSEIMAGE, REQUEST_CHOOSEIMAGE)
    }

    override fun grant() {
        val target = weakTarget.get() ?: return
        target.chooseImage(maxChooseSize)
    }

    override fun cancel() {}
}
