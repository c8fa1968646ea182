/*
 * Carries the return-address list sent by the server; the list itself may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.SupplierAddress

data class QueryReturnAddressListResponse(val addressList: List<SupplierAddress>?)
