/*
 * Splits cart entries into enableList and notEnableList, and either list may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.ShoppingCart

data class ShoppingCartResponse(
    val enableList: List<ShoppingCart>?,
    val notEnableList: List<ShoppingCart>?
)
