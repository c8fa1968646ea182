/*
 * Wraps the commodity list returned by querySupplierCommodity; the list may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity

data class SupplierCommodityResponse(
    val itemFullVOS: List<Commodity>?
)
