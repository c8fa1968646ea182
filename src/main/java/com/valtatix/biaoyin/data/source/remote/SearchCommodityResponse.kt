/*
 * Commodity search result; the item list may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

data class SearchCommodityResponse(
        val itemFullVOList: List<Commodity>?
)
