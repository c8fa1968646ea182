/*
 * Holds the chat group id and push URL returned by startLive.
 */
package com.valtatix.biaoyin.data.source.remote

data class LiveStartInfo(
    val chatGroupId: String,
    val pushUrl: String
)
