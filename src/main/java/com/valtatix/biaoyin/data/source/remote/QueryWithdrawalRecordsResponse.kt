/*
 * Paged withdrawal details from the withdrawal record query, plus a deposit return record list
 * that defaults to null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.RefundDepositDetail
import com.valtatix.biaoyin.data.model.WithdrawalDetail

class QueryWithdrawalRecordsResponse : Page<WithdrawalDetail>() {
    var depositReturnRecordList: List<RefundDepositDetail>? = null
}
