/*
 * Adds member withdrawal figures to the shared WithdrawalInfo fields: withdrawable and arriving
 * amounts, fundtransTax, daily and monthly estimates, and the discounted amount, each a mutable
 * Double starting at 0.0.
 */
package com.valtatix.biaoyin.data.source.api

class QueryWithdrawalAmountResponse : WithdrawalInfo() {
    /**
     * 可提现
     */
    var withdrawableAmount: Double = 0.0

    /**
     * 可到账
     */
    var willArrivalAccount: Double = 0.0

    var fundtransTax: Double = 0.0


    /**
     * 今日预估收入
     */
    var estimatedCommission: Double = 0.0


    /**
     * 本月预估收入
     */
    var monthEstimatedCommission: Double = 0.0

    /**
     * 贴现后金额
     */
    var calArrivalAccount: Double = 0.0

}
