/*
 * Holds a WeChat user's profile fields, all nullable when absent.
 */
package com.valtatix.biaoyin.data.model

data class WechatUserInfo(
    val headimgurl: String?,
    val nickname: String?,
    val openid: String?,
    val sex: String?,
    val type: String?,
    val unionid: String?
)
