/*
 * Adds supplier balance, pending settlement and total income to the shared WithdrawalInfo fields,
 * each starting at 0.0.
 */
package com.valtatix.biaoyin.data.source.api

class QuerySupplierWithdrawalAmountResponse : WithdrawalInfo() {
    /**
     * 余额
     */
    var accountBalance: Double = 0.0

    /**
     * 待结算
     */
    var waitingSettlementPrice: Double = 0.0

    /**
     * 总收入
     */
    var totalIncomePrice: Double = 0.0
}
