package com.valtatix.biaoyin.data.source.api

/**
 * Every field is nullable, so check each one before using it.
 */
data class ShareResponse(
    val miniQrCodeUrl: String?, //二维码链接
    val path: String?, //页面路径
    val userName: String? //用户名称 id
)
