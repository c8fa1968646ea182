/*
 * Extends the anchor detail reply with the anchor's live broadcasts, split into those in progress
 * and those not yet started; both lists stay null until set.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Live

class QueryAnchorHomeDetailResponse : QueryAnchorDetailResponse() {
    /**
     * 正在直播
     */
    var progressLiveBroadCastList: List<Live>? = null

    /**
     * 未来直播
     */
    var notStartLiveBroadCastList: List<Live>? = null
}
