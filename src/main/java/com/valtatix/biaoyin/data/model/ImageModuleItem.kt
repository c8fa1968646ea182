/*
 * Holds one image entry: a picture address plus a jump type and jump value.
 */
package com.valtatix.biaoyin.data.model

data class ImageModuleItem(
    val id: Long,
    val picUrl: String? = "",//图片地址
    val skipType: Int,//跳转类型
    val skipValue: String? = "" //跳转值
)
