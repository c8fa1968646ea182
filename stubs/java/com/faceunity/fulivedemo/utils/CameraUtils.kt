// Stand-in for FaceUnity FULiveDemo's CameraUtils (FULiveDemo module, not served): the front camera's orientation.
package com.faceunity.fulivedemo.utils

import android.hardware.Camera

@Suppress("DEPRECATION")
object CameraUtils {
    @JvmStatic
    fun getFrontCameraOrientation(): Int {
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) return info.orientation
        }
        return 270
    }
}
