/*
 * Pairs one optional commodity category with a nullable list of category trees.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.CommodityCategory

data class QueryCategoryDetailResponse(
    val category1: CommodityCategory?,
    val itemCategoryTreeVOList: List<CommodityCategory>?
)
