package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.ExplainDuration

/**
 * liveItemRel is nullable; callers must check it before reading the duration.
 */
data class QueryExplainCommodityDurationResponse(
    val liveItemRel: ExplainDuration?,
)
