package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Live

/**
 * 主播直播列表 response
 */
class QueryAnchorLiveListResponse : QueryAnchorDetailResponse() {
    /**
     * 直播间列表
     */
    var liveBroadcastVOList: List<Live>? = null
}
