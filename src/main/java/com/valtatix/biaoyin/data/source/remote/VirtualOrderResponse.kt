/*
 * Wraps the one VirtualOrderResult that an order reply carries.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.VirtualOrderResult

data class VirtualOrderResponse(
    val virtualOrder: VirtualOrderResult
)
