package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.ShoppingCart

/**
 * 购物车列表返回内容
 */
data class ShoppingCartResponse(
    val enableList: List<ShoppingCart>?, //可购买
    val notEnableList: List<ShoppingCart>? //不可购买
)
