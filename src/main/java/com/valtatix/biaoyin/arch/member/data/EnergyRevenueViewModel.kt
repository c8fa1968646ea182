/*
 * Holds the energy revenue response for the list screen. queryEnergyRevenue hands energyRevenue to
 * execute together with the MemberApi request.
 */
package com.valtatix.biaoyin.arch.member.data

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.MemberApi
import com.valtatix.biaoyin.data.source.api.QueryEnergyRevenueResponse

class EnergyRevenueViewModel : AppViewModel() {

    /**
     * 能量收益明细
     */
    val energyRevenue: SingleLiveData<QueryEnergyRevenueResponse> = SingleLiveData()

    /**
     * 查询能量收益明细
     */
    fun queryEnergyRevenue() {
        execute(energyRevenue) {
            MemberApi.get().queryEnergyRevenueRecords()
        }
    }
}
