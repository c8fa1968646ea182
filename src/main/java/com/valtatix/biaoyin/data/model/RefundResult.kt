package com.valtatix.biaoyin.data.model

//售后退款结果
data class RefundResult(
    val id: Long,
    val createTime: Long,
    val buyerId: Long,
    val skuId: Long,
    val itemId: Long,
    val supplierId: Long,
    val orderNo: String,
    val subOrderNo: String,
    val reason: String,
    val itemName: String,
    val picUrls: String,
    val returnStatus: Int,
    val returnType: Int,
    val returnQuantity: Int,
    val sellPrice: Double
)
