/*
 * Pairs a nullable banner list with a nullable commodity category tree list, and either one may be
 * absent on its own.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.CommodityCategory

data class QueryCategoryResponse(
    val itCategoryCustomConfigContentVOS: List<Banner>?,
    val itemCategoryTreeVOList: List<CommodityCategory>?
)
