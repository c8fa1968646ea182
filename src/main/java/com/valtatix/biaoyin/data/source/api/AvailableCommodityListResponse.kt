/*
 * Response body wrapping a list of Commodity items that may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity

data class AvailableCommodityListResponse(
    val list: List<Commodity>?
)
