/*
 * Holds a single nullable address read from a response body.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.AddressInfo

class AddressResponse(
    val memberAddress: AddressInfo?,
)
