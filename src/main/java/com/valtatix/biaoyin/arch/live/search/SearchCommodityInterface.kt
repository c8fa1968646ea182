/*
 * Callbacks an adapter uses to ask whether a commodity ID is chosen and to report cover and row
 * taps.
 */
package com.valtatix.biaoyin.arch.live.search

import com.valtatix.biaoyin.data.model.Commodity

interface SearchCommodityInterface {

    /**
     * 判断商品是否被选择
     */
    fun isCommodityChecked(id: Long): Boolean

    /**
     * 封面/做预览按钮点击
     */
    fun onCommodityCoverClick(item: Commodity, position: Int)

    /**
     * 列表项目选择
     */
    fun onCommodityContentClick(item: Commodity, position: Int)
}
