/*
 * Pairs a Long liveId with a single announce string.
 */
package com.valtatix.biaoyin.data.source.api

data class SetAnnounceParams(
    val liveId: Long,
    val announce: String
)
