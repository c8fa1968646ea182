/*
 * User-facing reasons, in Chinese, for requesting storage, camera, album, microphone and location
 * permissions.
 */
package com.valtatix.biaoyin.data

object Permission {
    const val STORAGE = "应用数据保存需要使用本地存储权限，否则无法正常使用"
    const val IMAGE = "上传图片需要使用拍照和相册权限，请打开权限"
    const val LIVE = "直播需要使用摄像头、麦克风、位置权限，请打开权限"
    const val SHARE = "分享图片需要使用本地存储权限，请打开权限"
}
