/*
 * Holds supplier statistics figures, each kept as a nullable String rather than a number, together
 * with the nullable supplier record.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.source.remote.SupplierInfo

data class QuerySupplierStatisticsResponse(
        val balance: String?,
        val totayOrderNum: String?,
        /**
         * 待结算
         */
        val waittingSettlement: String?,

        val totayEstimatePrice: String?,
        val supplierDO: SupplierInfo?
)
