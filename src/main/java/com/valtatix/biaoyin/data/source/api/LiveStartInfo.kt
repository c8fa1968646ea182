/*
 * Holds the chat group id and push URL for a started live.
 */
package com.valtatix.biaoyin.data.source.api

data class LiveStartInfo(
    val chatGroupId: String,
    val pushUrl: String
)
