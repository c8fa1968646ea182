/*
 * Wraps a nullable shop category tree, given as a top-level list.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.ShopCategory

data class QueryAllShopCategoryResponse(
    val categoryTree: List<ShopCategory>?
)
