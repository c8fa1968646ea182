/*
 * Loads one page of prepare-amount revenue records through MemberApi and publishes it on
 * prepareAmountRecords, passing the call to the inherited execute helper.
 */
package com.valtatix.biaoyin.arch.member.data

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.PrepareAmountDetail
import com.valtatix.biaoyin.data.source.api.MemberApi

class PrepareAmountViewModel : AppViewModel() {

    val prepareAmountRecords = SingleLiveData<Page<PrepareAmountDetail>>()

    /**
     * pageIndex is forwarded unchanged, so the caller decides which page to request.
     */
    fun queryPrepareAmountRecords(pageIndex: Int) {
        execute(prepareAmountRecords) {
            MemberApi.get().queryPrepareAmountRevenueRecords(pageIndex)
        }
    }

}
