/*
 * Wraps a nullable Commodity list, so callers must handle null separately from empty.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity

data class SearchCommodityResponse(
    val itemFullVOList: List<Commodity>?
)
