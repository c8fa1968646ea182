/*
 * Mutable holder for one nullable live list, which is null until assigned.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

class QueryAnchorHomeLiveListResponse {
    var liveBroadcastVOList: List<Live>? = null
}
