/*
 * Bundles one commodity and its optional SKU list into one request body.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.CommodityBasic
import com.valtatix.biaoyin.data.model.SkuBasic

data class AddCommodityParams(
    val item: CommodityBasic,
    val itemSku: List<SkuBasic>?
)
