/*
 * Payload of queryLiveStatus, a plain class holding the integer streamStatus.
 */
package com.valtatix.biaoyin.data.source.remote

class LiveStatusResponse (
    val streamStatus: Int
)
