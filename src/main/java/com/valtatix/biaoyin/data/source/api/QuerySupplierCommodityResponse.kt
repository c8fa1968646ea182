/*
 * Carries one page of a supplier's commodities with its paging numbers and the supplier's details;
 * the list and the supplier may both be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.source.remote.SupplierInfo

data class QuerySupplierCommodityResponse(
        val itemsPerPage: Int,
        val page: Int,
        val total: Int,
        val list: List<Commodity>?,
        val supplier: SupplierInfo?)
