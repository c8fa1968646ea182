/*
 * Wraps one VirtualOrderResult under the field name virtualOrder.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.VirtualOrderResult

data class VirtualOrderResponse(val virtualOrder: VirtualOrderResult)
