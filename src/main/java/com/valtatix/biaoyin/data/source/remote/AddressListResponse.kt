/*
 * Holds a nullable list of AddressInfo under memberAddress, so callers must handle null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.AddressInfo

class AddressListResponse(
        val memberAddress: List<AddressInfo>?
)
