/*
 * Pairs a nullable share link type with a nullable domain.
 */
package com.valtatix.biaoyin.data.model

data class ShareConfig(
    val type : String?, //类型：reg_url=注册链接，camp_url=活动链接'
    val h5Domain : String? //域名
)
