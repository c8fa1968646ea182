package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity

/**
 * 商品详情关联推荐商品响应
 */
data class CommodityDetailRecommendResponse (
    val itemList: List<Commodity>?,
    val supplier: SupplierInfo?
)
