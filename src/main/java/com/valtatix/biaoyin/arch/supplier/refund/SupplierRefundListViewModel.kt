/*
 * Fetches one page of supplier refunds for a status from SupplierApi and publishes it through
 * refundList, which SupplierRefundListFragment observes.
 */
package com.valtatix.biaoyin.arch.supplier.refund

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.data.source.api.SupplierApi

class SupplierRefundListViewModel : AppViewModel() {

    val refundList = SingleLiveData<Page<Refund>>()

    fun queryRefundList(page: Int, status: Int) {
        // execute receives refundList as the target for the call's result.
        execute(refundList) {
            SupplierApi.get().queryRefundList(page, status)
        }
    }
}
