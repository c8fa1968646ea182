/*
 * Loads one commodity's detail by id in a single step, passing the commodity SingleLiveData and a
 * CommodityApi.queryDetail call to the inherited execute.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.CommodityApi
import com.valtatix.biaoyin.data.source.api.CommodityDetailResponse

class CommodityViewModel : AppViewModel() {

    /**
     * 商品详情
     */
    val commodity = SingleLiveData<CommodityDetailResponse>()

    /**
     * 查询商品详情
     */
    fun queryCommodityDetail(id: Long) {
        this.execute(commodity) {
            CommodityApi.get().queryDetail(id)
        }
    }
}
