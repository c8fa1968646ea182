package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.EnergyRevenueDetail

/**
 * sumComMemAllowanceVOList may be null; each element is an EnergyRevenueDetail.
 */
data class QueryEnergyRevenueResponse(
    val sumComMemAllowanceVOList: List<EnergyRevenueDetail>?,
)
