/*
 * Holds the commodities of a category, as a list that may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

data class QueryCategoryCommodityResponse(
    val itemVOS: List<Commodity>?,
)
