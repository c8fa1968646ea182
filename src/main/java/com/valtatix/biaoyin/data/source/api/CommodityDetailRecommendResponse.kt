/*
 * Response model that pairs a nullable list of Commodity items with nullable SupplierInfo, and
 * either one may be absent.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.source.remote.SupplierInfo

data class CommodityDetailRecommendResponse(
    val itemList: List<Commodity>?,
    val supplier: SupplierInfo?
)
