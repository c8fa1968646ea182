/*
 * Holds one order's ids, price, pay type and status, plus payment payloads that may each be null.
 */
package com.valtatix.biaoyin.data.model

data class VirtualOrderResult(
    val buyerId: Long,
    val inviteId: Long,
    val vItemId: Long,
    val vSkuId: Long,
    val price: Double,
    val payType: Int,
    val orderStatus: Int,
    val orderNo: String,
    val remark: String?,
    val payString: String?,
    val weixinBackVO: WechatPayInfo?
)
