/*
 * Pairs a name string with a page number for paged live searches.
 */
package com.valtatix.biaoyin.data.source.api

data class SearchLiveParams(
    val name: String,
    val page: Int
)
