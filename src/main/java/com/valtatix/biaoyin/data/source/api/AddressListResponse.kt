/*
 * Holds a nullable list of addresses read from a response body.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.AddressInfo

class AddressListResponse(
    val memberAddress: List<AddressInfo>?,
)
