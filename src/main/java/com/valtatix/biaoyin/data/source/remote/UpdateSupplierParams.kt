/*
 * Wraps a whole SupplierInfo as the body that updateSupplier posts.
 */
package com.valtatix.biaoyin.data.source.remote

data class UpdateSupplierParams(
    val supplier: SupplierInfo
)
