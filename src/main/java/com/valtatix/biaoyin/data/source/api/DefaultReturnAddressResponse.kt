/*
 * Wraps a single SupplierAddress that the response may leave null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.SupplierAddress

data class DefaultReturnAddressResponse(
    val address: SupplierAddress?
)
