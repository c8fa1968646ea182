/*
 * Wraps one optional SupplierAddress, so callers must handle a null address.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SupplierAddress

data class DefaultReturnAddressResponse (
    val address: SupplierAddress?
)
