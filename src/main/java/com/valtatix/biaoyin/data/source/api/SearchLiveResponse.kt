/*
 * Wraps a non-null Live list, unlike the nullable commodity and coupon responses.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

data class SearchLiveResponse(
    val broadcastList: List<Live>
)
