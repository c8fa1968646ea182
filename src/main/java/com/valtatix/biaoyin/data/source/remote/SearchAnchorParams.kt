/*
 * Anchor search request built by SearchApi.searchAnchor from the search text and page.
 */
package com.valtatix.biaoyin.data.source.remote

data class SearchAnchorParams(
        val anchorName: String,
        val page: Int
)
