/*
 * Holds an anchor's list of live rooms, which stays null until it is set.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Live

class QueryAnchorHomeLiveListResponse {

    /**
     * 直播间列表
     */
    var liveBroadcastVOList: List<Live>? = null
}
