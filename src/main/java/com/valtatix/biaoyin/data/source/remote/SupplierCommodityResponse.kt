/*
 * Wraps the supplier commodity list returned by the service, which may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

data class SupplierCommodityResponse(
    val itemFullVOS: List<Commodity>?
)
