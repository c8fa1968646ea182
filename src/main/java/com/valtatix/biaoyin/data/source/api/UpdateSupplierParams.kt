/*
 * Request body for updateSupplier, which carries a single required SupplierInfo.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.source.remote.SupplierInfo

data class UpdateSupplierParams(
    val supplier: SupplierInfo
)
