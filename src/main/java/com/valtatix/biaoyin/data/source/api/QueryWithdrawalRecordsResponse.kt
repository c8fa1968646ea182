/*
 * Extends a paged list of withdrawal details with a separate, possibly null list of deposit refund
 * records.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.RefundDepositDetail
import com.valtatix.biaoyin.data.model.WithdrawalDetail

class QueryWithdrawalRecordsResponse : Page<WithdrawalDetail>() {
    var depositReturnRecordList: MutableList<RefundDepositDetail>? = null
}
