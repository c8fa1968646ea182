/*
 * Holds one nullable AddressInfo under memberAddress, so callers must handle its absence.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.AddressInfo

class AddressResponse(
        val memberAddress: AddressInfo?
)
