/*
 * Account balance and commission figures as Doubles, plus a Long allowance total.
 */
package com.valtatix.biaoyin.data.source.remote

data class StatisticsResponse(
    val balance: Double,
    val estimatedCommission: Double,
    val monthEstimatedCommission: Double,
    val willArrivalAccount: Double,
    val calArrivalAccount: Double,
    val supplierStatus:Int = -1,
    val totalAllowance: Long
)
