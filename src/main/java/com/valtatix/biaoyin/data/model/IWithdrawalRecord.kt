/*
 * Lets any withdrawal record type be read through one set of accessor methods, with shared integer
 * status codes and a lookup from each code to Chinese display text.
 */
package com.valtatix.biaoyin.data.model

/**
 * 提现记录接口
 */
interface IWithdrawalRecord {

    companion object {
        const val STATUS_REVIEW = 0             // 待审核
        const val STATUS_SUCCESS = 1            // 审核完成，提现成功
        const val STATUS_REVIEW_APPROVED = 2    // 审批通过

        const val STATUS_CANCEL = -1            // 已取消
        const val STATUS_FAILURE = -2           // 提现被拒绝

        /**
         * Any code not listed maps to an empty string; code 2 reads as in progress, while code 1
         * reads as arrived.
         */
        fun statusDesc(status: Int) = when (status) {
            STATUS_REVIEW -> "审核中"
            STATUS_SUCCESS -> "已到账"
            STATUS_CANCEL -> "已取消"
            STATUS_FAILURE -> "提现被拒绝"
            STATUS_REVIEW_APPROVED -> "提现中"
            else -> ""
        }
    }

    fun withdrawalRecordId(): Long

    fun withdrawalRecordName(): String

    fun withdrawalRecordAmount(): Double

    fun withdrawalRecordStatus(): Int

    fun withdrawalRecordTime(): Long

    fun withdrawalRecordAccount(): String
}
