/*
 * Pairs a level with its count, as listed in InviteUpgradeResponse.levelCount.
 */
package com.valtatix.biaoyin.data.source.remote

data class InviteCount(val level: Int, val count: Int)
