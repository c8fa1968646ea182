package com.valtatix.biaoyin.data.model

/**
 * 支付信息
 */
data class PayInfo(
    val success: Boolean,
    val flag: Int,
    /**支付方式*/
    val payType: Int,
    /** 运费  */
    val freightPrice: Double,
    /** 商品金额，不包含运费和预付订金  */
    val itemPrice: Double,
    /** 预付订金  */
    val preDeposit: Double,
    /** 支付URL  */
    val payString: String,
    /** 主订单信息  */
    val mainOrder: Order?,
    /**微信支付参数**/
    val weixinBackVO: WechatPayInfo?,
    /**子订单列表**/
    val subOrderList: List<SubOrder>?,
)
