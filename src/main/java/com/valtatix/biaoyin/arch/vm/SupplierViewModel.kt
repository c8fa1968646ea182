/*
 * Runs a supplier order search: searchOrder hands searchOrderList and a block calling SupplierApi
 * with the caller's params to the inherited execute.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.SearchSupplierOrderParams
import com.valtatix.biaoyin.data.source.api.SupplierApi
import com.valtatix.biaoyin.data.source.remote.SubOrderListResponse

/**
 * Declared open, so subclasses inherit searchOrder and its field.
 */
open class SupplierViewModel : AppViewModel() {

    val searchOrderList = SingleLiveData<SubOrderListResponse>()
    fun searchOrder(params: SearchSupplierOrderParams) {
        execute(searchOrderList) {
            SupplierApi.get().searchSupplierOrder(params)
        }
    }
}
