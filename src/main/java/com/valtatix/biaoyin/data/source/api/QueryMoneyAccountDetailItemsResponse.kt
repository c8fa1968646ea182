package com.valtatix.biaoyin.data.source.api

/**
 * Holds nullable DaySummaryItem entries, unlike the DaySummary variant using the same field name.
 */
data class QueryMoneyAccountDetailItemsResponse(
    val subOrderCalculateVOList: List<DaySummaryItem>?,
)
