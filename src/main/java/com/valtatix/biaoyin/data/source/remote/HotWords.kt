/*
 * Holds one hot search word; hotText returns 热 when tagWord is null or empty.
 */
package com.valtatix.biaoyin.data.source.remote

data class HotWords(
    val hotWord: String?,
    val tagColor: String?,
    val tagWord: String?
) {
    fun hotText() = if (tagWord.isNullOrEmpty()) "热" else tagWord
}
