/*
 * Holds one Page of order revenue records in orderRevenue and fills it by passing the MemberApi
 * query for a given page index to execute, with orderRevenue as its target.
 */
package com.valtatix.biaoyin.arch.member.data

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.OrderRevenueDetail
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.api.MemberApi

class OrderRevenueViewModel : AppViewModel() {

  val orderRevenue = SingleLiveData<Page<OrderRevenueDetail>>()

  fun queryOrderRevenue(pageIndex: Int) {
    execute(orderRevenue) {
      MemberApi.get().queryOrderRevenueRecords(pageIndex)
    }
  }
}
