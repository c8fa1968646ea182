/*
 * Holds the payload of queryOrderLogistics, a nullable list of SubOrder entries.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.SubOrder

data class OrderLogisticsResponse(
    val subOrderSupplierList: List<SubOrder>?,
)
