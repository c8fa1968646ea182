/*
 * Holds the supplier's figures as nullable Strings rather than numbers, alongside an optional
 * SupplierInfo record.
 */
package com.valtatix.biaoyin.data.source.remote

data class QuerySupplierStatisticsResponse(
    val balance: String?,
    val totayOrderNum: String?,
    val waittingSettlement: String?,
    val totayEstimatePrice: String?,
    val supplierDO: SupplierInfo?
)
