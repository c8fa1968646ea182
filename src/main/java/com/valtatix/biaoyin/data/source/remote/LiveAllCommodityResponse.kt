/*
 * Holds the commodities linked to a live room; the list itself may be null.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.LiveCommodity

data class LiveAllCommodityResponse(
    val list: List<LiveCommodity>?
)
