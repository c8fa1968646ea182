/*
 * Pairs a pay type with its Alipay string or WeChat payload.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import com.valtatix.biaoyin.data.model.WechatPayInfo

data class RedEnvelopePayInfo(
    val payType: Int,
    val payString: String?,
    val weixinBackVO: WechatPayInfo?,
)
