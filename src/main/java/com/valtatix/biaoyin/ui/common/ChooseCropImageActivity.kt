/*
 * Adds a crop step after image picking. When images are chosen, the first path is kept, a crop
 * file is created through ImageCache, and ChooseManager launches cropping with
 * REQUEST_CODE_CROP_IMAGE. When that request returns RESULT_OK, subclasses get both paths through
 * onChooseCropImageFinish. The paths come from the last onChooseImageFinish call.
 */
package com.valtatix.biaoyin.ui.common

import android.app.Activity
import android.content.Intent

import com.valtatix.biaoyin.data.REQUEST_CODE_CROP_IMAGE
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.manager.ImageCache

abstract class ChooseCropImageActivity : ChooseImageActivity() {

    protected val squareAspectRatio = floatArrayOf(1.0f, 1.0f)

    @JvmName("squareAspectRatioValue")
    protected fun getSquareAspectRatio() = squareAspectRatio

    private var originalImagePath = ""
    private var cropImagePath = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CROP_IMAGE) {

            onChooseCropImageFinish(originalImagePath, cropImagePath)
        }
    }

    override fun onChooseImageFinish(list: List<String>) {
        super.onChooseImageFinish(list)

        // Only the first chosen image is cropped, so the list must hold at least one path.
        originalImagePath = list[0]

        val cropImageFile = ImageCache.createCropFile()
        cropImagePath = cropImageFile.absolutePath

        // 1011: 裁剪图片的请求码
        ChooseManager.cropImage(this, REQUEST_CODE_CROP_IMAGE, originalImagePath, cropImageFile, customAspectRatio())
    }

    /**
     * Returning null passes no fixed ratio; returning squareAspectRatio passes 1:1.
     */
    open fun customAspectRatio(): FloatArray? = null

    /**
     * The default does nothing, so subclasses override this to use the cropped file.
     */
    open fun onChooseCropImageFinish(originalImagePath: String, cropImagePath: String) {

    }

}
