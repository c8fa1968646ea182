/*
 * Request body that carries an information card, as one string, for a live stream.
 */
package com.valtatix.biaoyin.data.source.remote

data class SetInfoCardParams(
    val liveId: Long,
    val informationData: String,
)
