/*
 * Request body for shipping one sub-order, with its logistics number and company code.
 */
package com.valtatix.biaoyin.data.source.remote

data class SendCommodityParams(
    val subOrderNo: String ,//子订单号
    val logisticsNo: String,//物流单号
    val logisticsCompanyCode: String,//物流公司编码
    val deliverFlag: Boolean//是否发货
)
