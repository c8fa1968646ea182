package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.EnergyRevenueDetail

/**
 * Wraps the nullable list of energy revenue details returned by a query.
 */
data class QueryEnergyRevenueResponse(
    val sumComMemAllowanceVOList: List<EnergyRevenueDetail>?
)
