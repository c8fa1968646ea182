/*
 * Pairs a supplier's commodity list with its SupplierInfo; either part may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.source.remote.SupplierInfo

data class SupplierDetailResponse(
    val itemList: List<Commodity>?,
    val supplier: SupplierInfo?
)
