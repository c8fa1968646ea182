/*
 * Holds category1 and the item category tree list, and each of them may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.CommodityCategory

data class QueryCategoryDetailResponse(
    val category1: CommodityCategory?,
    val itemCategoryTreeVOList: List<CommodityCategory>?,
)
