/*
 * Request body for a refund check, including the order, SKU, quantity, pass flag and message.
 */
package com.valtatix.biaoyin.data.source.api

data class CheckRefundParams(
    val orderNo: String,
    val skuId: Long,
    val returnQuantity: Int,
    val pass: Boolean,
    val checkMessage: String
)
