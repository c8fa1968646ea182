/*
 * Fetches one page of withdrawal records through MemberApi for UserWithdrawalFragment, which
 * observes withdrawalRecords and its state to fill its list and stop loading.
 */
package com.valtatix.biaoyin.arch.member.data

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.MemberApi
import com.valtatix.biaoyin.data.source.api.QueryWithdrawalRecordsResponse

class UserWithdrawalViewModel : AppViewModel() {

    val withdrawalRecords = SingleLiveData<QueryWithdrawalRecordsResponse>()

    fun queryWithdrawalRecords(pageIndex: Int) {
        execute(withdrawalRecords) {
            MemberApi.get().queryWithdrawalRecords(pageIndex)
        }
    }

}
