/*
 * Pairs a level with a count, the element type of InviteUpgradeResponse.levelCount.
 */
package com.valtatix.biaoyin.data.source.api

data class InviteCount(
    val level: Int,
    val count: Int,
)
