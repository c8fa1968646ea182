/*
 * Names the order and SKU, by orderNo and skuId, for a refund request.
 */
package com.valtatix.biaoyin.data.source.api

data class SubmitRefundParams(
    val orderNo: String,
    val skuId: Long
)
