/*
 * Pairs a Long liveId with informationData, carried as one plain string.
 */
package com.valtatix.biaoyin.data.source.api

data class SetInfoCardParams(
    val liveId: Long,
    val informationData: String
)
