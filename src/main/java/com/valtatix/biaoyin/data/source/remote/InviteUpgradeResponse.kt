/*
 * Groups the invite totals with a per-level count list, which may be null.
 */
package com.valtatix.biaoyin.data.source.remote

data class InviteUpgradeResponse(
        val shortNumToBY :Int,
        val totalDirectNum: Int,
        val otherCount: Int,
        val levelCount: List<InviteCount>?
)
