/*
 * Request body that sets the announcement text for the live stream given by liveId.
 */
package com.valtatix.biaoyin.data.source.remote

data class SetAnnounceParams(
   val liveId: Long,
    val announce: String,
)
