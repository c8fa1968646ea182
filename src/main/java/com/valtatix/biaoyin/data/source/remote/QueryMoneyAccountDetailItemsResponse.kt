/*
 * Wraps a nullable list of DaySummaryItem entries, so readers must check for null before use.
 */
package com.valtatix.biaoyin.data.source.remote

data class QueryMoneyAccountDetailItemsResponse(
    val subOrderCalculateVOList: List<DaySummaryItem>?
)
