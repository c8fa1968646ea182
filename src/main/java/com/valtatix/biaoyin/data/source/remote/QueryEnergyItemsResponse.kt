package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.EnergyItem

/**
 * Wraps the nullable list of energy items kept under the fansList field.
 */
data class QueryEnergyItemsResponse(
    val fansList: List<EnergyItem>?
)
