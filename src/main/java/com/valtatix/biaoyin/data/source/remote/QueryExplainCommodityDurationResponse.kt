package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.ExplainDuration

/**
 * Wraps one nullable explain duration from the liveItemRel field.
 */
data class QueryExplainCommodityDurationResponse(
    val liveItemRel: ExplainDuration?
)
