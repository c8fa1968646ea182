// Stand-in for FaceUnity's FURenderer (FULiveDemo module over com.faceunity:nama, native code, not served): the
// beauty renderer; with no nama library it hands every frame back unchanged.
package com.faceunity

import android.content.Context

/** What the beauty control panel drives. */
interface OnFUControlListener

class FURenderer private constructor(private val maxFaces: Int, private val inputTextureType: Int) : OnFUControlListener {
    private var cameraFacing = 1
    private var cameraOrientation = 270

    fun onSurfaceCreated() {
    }

    fun onDrawFrame(texture: Int, width: Int, height: Int) = texture

    fun onSurfaceDestroyed() {
    }

    fun onCameraChange(cameraFacing: Int, cameraOrientation: Int) {
        this.cameraFacing = cameraFacing
        this.cameraOrientation = cameraOrientation
    }

    class Builder(private val context: Context) {
        private var maxFaces = 1
        private var inputTextureType = 0

        fun maxFaces(maxFaces: Int) = apply { this.maxFaces = maxFaces }

        fun inputTextureType(type: Int) = apply { inputTextureType = type }

        fun build() = FURenderer(maxFaces, inputTextureType)
    }

    companion object {
        @JvmStatic
        fun initFURenderer(context: Context) {
        }
    }
}
