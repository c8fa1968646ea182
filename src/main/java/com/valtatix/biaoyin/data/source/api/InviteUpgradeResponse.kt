/*
 * Carries three integer invite totals plus an optional list of per-level InviteCount entries.
 */
package com.valtatix.biaoyin.data.source.api

data class InviteUpgradeResponse(
    val shortNumToBY: Int,
    val totalDirectNum: Int,
    val otherCount: Int,
    val levelCount: List<InviteCount>?,
)
