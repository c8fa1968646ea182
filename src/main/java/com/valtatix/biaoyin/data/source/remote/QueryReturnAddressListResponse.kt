/*
 * Wraps a nullable list of SupplierAddress entries, so readers must check for null before
 * iterating.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SupplierAddress

data class QueryReturnAddressListResponse(
    val addressList: List<SupplierAddress>?
)
