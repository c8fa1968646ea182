/*
 * Wraps a required, non-null SupplierAddress as the return address to submit.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.SupplierAddress

data class EditReturnAddressParams(
    val returnAddress: SupplierAddress
)
