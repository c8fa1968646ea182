/*
 * Base activity that lets subclasses pick and upload images. chooseImage opens the picker through
 * ChooseManager under REQUEST_CODE_CHOOSE_IMAGE. A successful result with that code is turned into
 * a list of paths by Matisse and handed to the open onChooseImageFinish(list) only when non-empty.
 * Permission results are passed on to the two-argument onRequestPermissionsResult extension, which
 * grants a pending picker request.
 */
package com.valtatix.biaoyin.ui.common

import android.app.Activity
import android.content.Intent

import com.valtatix.biaoyin.data.REQUEST_CODE_CHOOSE_IMAGE
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.zhihu.matisse.Matisse

import permissions.dispatcher.PermissionRequest

/**
 * Description: 选择图片Activity
 */
abstract class ChooseImageActivity : AppBaseActivity() {

    /**
     * Activity结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with other request codes, or cancelled results, are ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_IMAGE) {
            onChooseImageFinish(data)
        }
    }

    /**
     * 选择图片
     */
    fun chooseImage(maxChooseSize: Int) {
        ChooseManager.image(this, REQUEST_CODE_CHOOSE_IMAGE, maxChooseSize)
    }

    /**
     * 选择图片结束回调
     */
    open fun onChooseImageFinish(list: List<String>) {}

    /**
     * 上传图片
     */
    fun uploadImage(path: String, callback: ApiCallback<UploadImageResult>) {
        // The path is converted to a multipart body before the upload; the outcome arrives through
        // callback.
        GlobalApi.get().uploadImage(path.toMultipartBody(), callback)
    }

    /**
     * 处理选择返回
     */
    private fun onChooseImageFinish(data: Intent?) {
        val list = data?.let { Matisse.obtainPathResult(it) }
        if (!list.isNullOrEmpty()) {
            onChooseImageFinish(list)
        }
    }

    /**
     * 权限回调
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With two arguments this resolves to the extension from the permissions dispatcher, not
        // to this override.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun showRationale(request: PermissionRequest) {
        permissionRationale(request, "上传图片需要使用拍照和相册权限，请打开权限")
    }

    fun permissionDenied() {
        openAppDetail("上传图片需要使用拍照和相册权限，请打开权限")
    }

    fun permissionNever() {
        openAppDetail("上传图片需要使用拍照和相册权限，请打开权限")
    }

}
