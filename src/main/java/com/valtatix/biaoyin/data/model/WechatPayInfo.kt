/*
 * Carries WeChat payment parameters; as a plain class, its instances compare by identity.
 */
package com.valtatix.biaoyin.data.model

class WechatPayInfo(
    val appid: String,
    val noncestr: String,
    val pack: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: Long
)
