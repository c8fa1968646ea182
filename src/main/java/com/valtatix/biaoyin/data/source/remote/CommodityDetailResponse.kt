package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.CommoditySku
import com.valtatix.biaoyin.data.model.Coupon

/**
 * 商品详情响应
 */
data class CommodityDetailResponse(
    val skus: List<CommoditySku>?,
    val couponList: List<Coupon>?,
    val itemFull: Commodity?
)
