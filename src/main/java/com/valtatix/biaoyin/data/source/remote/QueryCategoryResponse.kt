/*
 * Carries a category query reply: banner configs and a commodity category tree, either of which
 * may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.CommodityCategory

data class QueryCategoryResponse(
    val itCategoryCustomConfigContentVOS: List<Banner>?,
    val itemCategoryTreeVOList: List<CommodityCategory>?
)
