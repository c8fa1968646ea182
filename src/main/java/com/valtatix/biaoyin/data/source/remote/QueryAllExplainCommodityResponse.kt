/*
 * Holds the live commodities listed for explanation, as a list that may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveCommodity

data class QueryAllExplainCommodityResponse(
    val itemList: List<LiveCommodity>?,
)
