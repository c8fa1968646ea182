/*
 * Wraps one non-null SupplierAddress in the returnAddress field.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SupplierAddress

data class EditReturnAddressParams (
    val returnAddress: SupplierAddress
)
