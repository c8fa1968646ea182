/*
 * Data class wrapping a nullable mutable list of Commodity.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

data class AvailableCommodityListResponse(
    val list: MutableList<Commodity>?
)
