package com.valtatix.biaoyin.data.source.api

/**
 * 商家发货信息参数
 */
data class SendCommodityParams(
    val subOrderNo: String, //子订单号
    val logisticsNo: String, //物流单号
    val logisticsCompanyCode: String //物流公司代码
)
