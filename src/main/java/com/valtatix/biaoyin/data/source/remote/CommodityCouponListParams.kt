package com.valtatix.biaoyin.data.source.remote

/**
 * 商品优惠券列表请求参数
 */
data class CommodityCouponListParams(
    val couponIds: String
)
