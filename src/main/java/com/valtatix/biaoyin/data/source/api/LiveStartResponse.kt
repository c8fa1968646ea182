/*
 * Wraps a non-null LiveStartInfo under the field name live.
 */
package com.valtatix.biaoyin.data.source.api

data class LiveStartResponse(
    val live: LiveStartInfo
)
