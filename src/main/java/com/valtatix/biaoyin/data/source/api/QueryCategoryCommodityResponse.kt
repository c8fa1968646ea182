/*
 * Immutable wrapper around one nullable list of commodities.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity

data class QueryCategoryCommodityResponse(
    val itemVOS: List<Commodity>?
)
