/*
 * Loads two member-shop summaries from SupplierApi: delivery order counts into orderSummary and
 * supplier statistics into shopSummary. Each query goes through execute on its own, so they need
 * no order and may run together.
 */
package com.valtatix.biaoyin.arch.member

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.QueryDeliveryCountResponse
import com.valtatix.biaoyin.data.source.api.QuerySupplierStatisticsResponse
import com.valtatix.biaoyin.data.source.api.SupplierApi

class HomeMemberShopViewModel : AppViewModel() {

    val orderSummary = SingleLiveData<QueryDeliveryCountResponse>()
    val shopSummary = SingleLiveData<QuerySupplierStatisticsResponse>()

    fun queryOrderSummary() {
        execute(orderSummary) {
            SupplierApi.get().queryDeliveryCount()
        }
    }

    fun queryShopSummary() {
        execute(shopSummary) {
            SupplierApi.get().queryStatistics()
        }
    }

}
