/*
 * Wraps the supplier category tree list, which may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.SupplierCommodityCategory

data class SupplierCategoryResponse(
    val supplierCategoryTreeVOList: List<SupplierCommodityCategory>?,
)
