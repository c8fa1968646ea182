/*
 * Carries account figures from the API: balance, commissions, arrival amounts, accumulated
 * earnings and withdrawal fee.
 */
package com.valtatix.biaoyin.data.source.api

/**
 * Only supplierStatus has a default, -1, used when none is passed.
 */
data class StatisticsResponse(
    val balance: Double,
    val estimatedCommission: Double,
    val monthEstimatedCommission: Double,
    val willArrivalAccount: Double,
    val calArrivalAccount: Double,
    val supplierStatus: Int = -1,
    /**
     * 累计收益
     */
    val totalAllowance: Long,
    /**
     * 提现手续费
     */
    val fundtransTax: Double
)
