/*
 * Immutable value that pairs item and freight prices with an optional address and the sub-order
 * list.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.model.SubOrder

data class PreviewOrder(
    val itemPrice: Double,
    val freightPrice: Double,
    val address: AddressInfo?,
    val subOrderList: List<SubOrder>
)
