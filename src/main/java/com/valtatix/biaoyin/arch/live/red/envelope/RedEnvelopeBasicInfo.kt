package com.valtatix.biaoyin.arch.live.red.envelope

import java.io.Serializable

/**
 * 红包基本信息，也是创建红包的请求参数。
 */
open class RedEnvelopeBasicInfo : Serializable {
    /** 渠道类型，直播间为 "live" */
    var channelType: String? = null

    /** 渠道 id（直播间 id） */
    var channelId: Long = 0

    /** 1 普通红包，2 拼手气红包（有最佳手气） */
    var bagType: Int = 1

    /** 红包总金额（元） */
    var totalPrice: Double = 0.0

    /** 红包个数 */
    var quantity: Int = 0

    /** 1 支付宝，2 微信 */
    var payType: Int = 1
}
