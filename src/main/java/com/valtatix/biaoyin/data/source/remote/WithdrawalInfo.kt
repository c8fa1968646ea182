package com.valtatix.biaoyin.data.source.remote

/**
 * 提现基础信息
 */
open class WithdrawalInfo {

    /**
     * 提现信息状态：1 表示存在
     */
    var withdrawinfoStatus: Int = 0

    /**
     * 存在提现信息
     */
    fun existsWithdrawalInfo(): Boolean =
        1 == withdrawinfoStatus
}
