/*
 * Extends WithdrawalInfo with three mutable Double amounts, each reading 0.0 until assigned.
 */
package com.valtatix.biaoyin.data.source.remote

class QuerySupplierWithdrawalAmountResponse : WithdrawalInfo() {
    var accountBalance = 0.0
    var waitingSettlementPrice = 0.0
    var totalIncomePrice = 0.0
}
