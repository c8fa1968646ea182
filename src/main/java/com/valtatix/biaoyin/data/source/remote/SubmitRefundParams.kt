/*
 * Identifies one SKU within an order for a refund request.
 */
package com.valtatix.biaoyin.data.source.remote

data class SubmitRefundParams(
    val orderNo: String,
    val skuId: Long
)
