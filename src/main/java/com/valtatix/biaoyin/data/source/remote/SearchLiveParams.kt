/*
 * Live search request built by SearchApi.searchLive from the search text and page.
 */
package com.valtatix.biaoyin.data.source.remote

data class SearchLiveParams(
        val name: String,
        val page: Int
)
