/*
 * Gives one SKU in a refund request, with its quantity and actual price.
 */
package com.valtatix.biaoyin.data.model

data class RefundRequestSku(val skuId: Long, val quantity: Int, val actualPrice: Double)
