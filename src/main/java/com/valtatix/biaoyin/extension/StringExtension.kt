/*
 * String helpers for comma splitting, masking mobile numbers, capping length and wrapping an image
 * path as a multipart file part.
 */
package com.valtatix.biaoyin.extension

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * 按英文逗号拆分，保留空项以便按下标对应；null 或空文本为空列表
 */
fun String?.splitComma(): List<String> = if (isNullOrEmpty()) emptyList() else split(",")

/**
 * The regex is not anchored, so each match inside longer text is masked. Group 1 keeps the first
 * three digits and group 2 keeps the last four.
 */
private val PHONE_REGEX = Regex("(1[3-9]\\d)\\d{4}(\\d{4})")

/**
 * 文本中的手机号隐藏中间四位：13812345678 -> 138****5678
 */
fun String?.filterPhone(): String = orEmpty().replace(PHONE_REGEX, "$1****$2")

/**
 * 手机号隐藏中间四位显示
 */
fun String.formatPhone(): String = filterPhone()

/**
 * 超过 max 个字符时截断并加上 suffix
 */
fun String?.withMaxLength(max: Int, suffix: String = "..."): String {
    val text = orEmpty()
    // Example: "abcdef" with max 4 gives "abcd..."; text of exactly max characters is unchanged.
    return if (text.length > max) text.substring(0, max) + suffix else text
}

/**
 * 本地图片路径转为上传用的表单项 "file"
 */
fun String.toMultipartBody(): MultipartBody.Part {
    val file = File(this)
    return MultipartBody.Part.createFormData("file", file.name, file.asRequestBody("image/*".toMediaType()))
}
