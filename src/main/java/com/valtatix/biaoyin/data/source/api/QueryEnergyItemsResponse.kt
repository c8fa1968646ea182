package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.EnergyItem

/**
 * fansList holds EnergyItem entries and may be null rather than empty.
 */
data class QueryEnergyItemsResponse(
    val fansList: List<EnergyItem>?,
)
