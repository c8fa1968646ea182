/*
 * Reports withdrawal info as present only when withdrawinfoStatus equals 1.
 */
package com.valtatix.biaoyin.data.source.api

open class WithdrawalInfo {
    var withdrawinfoStatus: Int = 0

    fun existsWithdrawalInfo(): Boolean {
        return 1 == withdrawinfoStatus
    }
}
