/*
 * Carries the hotSearchList of HotWords entries taken from a response.
 */
package com.valtatix.biaoyin.data.source.remote

data class HotSearchResponse(
    val hotSearchList: List<HotWords>
)
