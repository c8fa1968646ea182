/*
 * Response model for a commodity detail: its SKU list, its coupon list and the full Commodity
 * record. All three fields are nullable, so each must be checked before use.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.CommoditySku
import com.valtatix.biaoyin.data.model.Coupon

data class CommodityDetailResponse(
    val skus: List<CommoditySku>?,
    val couponList: List<Coupon>?,
    val itemFull: Commodity?
)
