/*
 * Holds the hot search words, which are declared non-null, unlike the sibling responses.
 */
package com.valtatix.biaoyin.data.source.api

data class HotSearchResponse(
    val hotSearchList: List<HotWords>
)
