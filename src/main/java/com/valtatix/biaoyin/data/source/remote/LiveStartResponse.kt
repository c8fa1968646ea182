/*
 * Payload of startLive, exposing its LiveStartInfo under live.
 */
package com.valtatix.biaoyin.data.source.remote

data class LiveStartResponse(
    val live: LiveStartInfo
)
