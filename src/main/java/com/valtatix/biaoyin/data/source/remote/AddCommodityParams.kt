/*
 * Pairs one CommodityBasic under item with a nullable SkuBasic list under itemSku.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.CommodityBasic
import com.valtatix.biaoyin.data.model.SkuBasic

data class AddCommodityParams(
        val item: CommodityBasic,
        val itemSku: List<SkuBasic>?
)
