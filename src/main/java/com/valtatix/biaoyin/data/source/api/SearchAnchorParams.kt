/*
 * Request body for searchAnchor, giving the anchor name to match and the page to fetch.
 */
package com.valtatix.biaoyin.data.source.api

data class SearchAnchorParams(
    val anchorName: String,
    val page: Int
)
