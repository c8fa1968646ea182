/*
 * Wraps the nullable commodity list returned by LiveApi.queryLiveAllCommodity.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveCommodity

data class LiveAllCommodityResponse(
    val list: List<LiveCommodity>?,
)
