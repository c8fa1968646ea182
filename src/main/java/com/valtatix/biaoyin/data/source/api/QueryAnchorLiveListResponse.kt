/*
 * Adds one mutable, nullable live list to the anchor detail response.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

class QueryAnchorLiveListResponse : QueryAnchorDetailResponse() {
    var liveBroadcastVOList: List<Live>? = null
}
