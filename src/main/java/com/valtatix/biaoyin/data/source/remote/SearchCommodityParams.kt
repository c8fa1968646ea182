/*
 * Commodity search request built by SearchApi.searchCommodity from the search text and page.
 */
package com.valtatix.biaoyin.data.source.remote

data class SearchCommodityParams(
        val name: String,
        val page: Int
)
