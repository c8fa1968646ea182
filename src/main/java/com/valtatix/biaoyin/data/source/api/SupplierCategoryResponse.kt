/*
 * Wraps the category tree list, which may be null when none is returned.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.SupplierCommodityCategory

data class SupplierCategoryResponse(
    val supplierCategoryTreeVOList: List<SupplierCommodityCategory>?
)
