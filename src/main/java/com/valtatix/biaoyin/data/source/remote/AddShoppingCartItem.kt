/*
 * A cart entry of supplier, SKU and quantity; liveId is optional and defaults to null.
 */
package com.valtatix.biaoyin.data.source.remote

data class AddShoppingCartItem(
        val supplierId: Long,
        val itemSkuId: Long,
        val buyNum: Int,
        val liveId: Long? = null
)
