/*
 * Holds the withdrawal amount query for the money screen; queryWithdrawalMoney passes the member
 * API call to execute, which targets withdrawalAmount, the value the activity observes.
 */
package com.valtatix.biaoyin.arch.member.data

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.MemberApi
import com.valtatix.biaoyin.data.source.api.QueryWithdrawalAmountResponse

class MoneyManagerViewModel : AppViewModel() {

    val withdrawalAmount = SingleLiveData<QueryWithdrawalAmountResponse>()

    fun queryWithdrawalMoney() {
        execute(withdrawalAmount) { MemberApi.get().queryWithdrawalAmount() }
    }

}
