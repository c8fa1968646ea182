/*
 * Holds a single nullable LiveCommodity, null when no item is present.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveCommodity

data class QueryCurrentExplainCommodityResponse(
    val itemInfo: LiveCommodity?,
)
