/*
 * Holds the shop category tree from the server, which may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.ShopCategory

data class QueryAllShopCategoryResponse(
    val categoryTree: List<ShopCategory>?
)
