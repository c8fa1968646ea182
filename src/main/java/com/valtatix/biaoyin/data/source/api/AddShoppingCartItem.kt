/*
 * Describes one cart addition; liveId defaults to null when omitted.
 */
package com.valtatix.biaoyin.data.source.api

data class AddShoppingCartItem(
    val supplierId: Long,
    val itemSkuId: Long,
    val buyNum: Int,
    val liveId:Long? = null
)
