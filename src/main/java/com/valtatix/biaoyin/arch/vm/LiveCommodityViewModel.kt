/*
 * Loads paged commodity lists for a live session, one for a given supplier and one from the
 * platform's self-support catalog, each sent through the inherited execute into its own
 * SingleLiveData.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.source.api.LiveApi

class LiveCommodityViewModel : AppViewModel() {
    val supplierCommodityList = SingleLiveData<com.valtatix.biaoyin.data.model.Page<Commodity>>()
    val platformCommodityList = SingleLiveData<com.valtatix.biaoyin.data.model.Page<Commodity>>()

    fun querySupplierCommodity(supplierId: Long, page: Int) {
        // The API takes page first and then supplierId, the reverse of this method's parameter
        // order.
        execute(supplierCommodityList) { LiveApi.get().querySupplierCommodity(page, supplierId) }
    }

    fun queryPlatformCommodity(page: Int) {
        execute(platformCommodityList) { LiveApi.get().querySelfSupportCommodity(page) }
    }
}
