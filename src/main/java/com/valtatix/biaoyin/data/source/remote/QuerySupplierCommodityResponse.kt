/*
 * Bundles one page of Commodity items with its paging numbers and an optional SupplierInfo; both
 * the list and the supplier may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

data class QuerySupplierCommodityResponse(
    val itemsPerPage: Int,
    val page: Int,
    val total: Int,
    val list: List<Commodity>?,
    val supplier: SupplierInfo?
)
