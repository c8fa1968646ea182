/*
 * Extends WithdrawalInfo with three mutable Double amounts that read 0.0 until they are set.
 */
package com.valtatix.biaoyin.data.source.remote

class QueryWithdrawalAmountResponse : WithdrawalInfo() {
    var withdrawableAmount = 0.0
    var willArrivalAccount = 0.0
    var fundtransTax = 0.0
}
