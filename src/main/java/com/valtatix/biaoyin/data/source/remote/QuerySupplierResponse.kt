/*
 * Holds one nullable SupplierInfo, so callers must handle the case where it is absent.
 */
package com.valtatix.biaoyin.data.source.remote

data class QuerySupplierResponse(
    val supplier: SupplierInfo?
)
