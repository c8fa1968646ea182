package com.valtatix.biaoyin.data.model

/**
 * 图片上传结果：path 为上传后的图片网络地址。
 */
data class UploadImageResult(val path: String = "")
