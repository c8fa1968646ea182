/*
 * Wraps a nullable list of DaySummary entries, so readers must check for null before use.
 */
package com.valtatix.biaoyin.data.source.remote

data class QueryMoneyAccountDetailResponse(
    val subOrderCalculateVOList: List<DaySummary>?
)
