/*
 * Pairs a name string with a page number for paged commodity searches.
 */
package com.valtatix.biaoyin.data.source.api

data class SearchCommodityParams(
    val name: String,
    val page: Int
)
