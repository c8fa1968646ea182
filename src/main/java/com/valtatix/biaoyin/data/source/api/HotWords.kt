/*
 * Holds a hot word and tag; hotText() returns "热" when tagWord is null or empty.
 */
package com.valtatix.biaoyin.data.source.api

data class HotWords(
    val hotWord: String?,
    val tagColor: String?,
    val tagWord: String?,
) {
    fun hotText(): String? = if (tagWord.isNullOrEmpty()) "热" else tagWord
}
