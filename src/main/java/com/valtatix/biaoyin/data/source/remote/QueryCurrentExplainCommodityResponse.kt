/*
 * Wraps the currently explained live commodity, which may be null when absent.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveCommodity

data class QueryCurrentExplainCommodityResponse(
    val itemInfo: LiveCommodity?
)
