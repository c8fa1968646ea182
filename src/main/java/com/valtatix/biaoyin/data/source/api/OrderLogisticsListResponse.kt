/*
 * Holds the payload of queryLogisticsList, which wraps one nullable SubOrder logistics record.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.SubOrder

data class OrderLogisticsListResponse(
    val orderLogistics: SubOrder?,
)
