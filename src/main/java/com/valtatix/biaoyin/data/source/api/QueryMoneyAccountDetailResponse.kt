package com.valtatix.biaoyin.data.source.api

/**
 * Holds nullable DaySummary entries under the same field name as the items variant.
 */
data class QueryMoneyAccountDetailResponse(
    val subOrderCalculateVOList: List<DaySummary>?,
)
