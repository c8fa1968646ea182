/*
 * Extends the anchor detail response with nullable in-progress and not-yet-started live lists.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Live

class QueryAnchorHomeDetailResponse : QueryAnchorDetailResponse() {
    var progressLiveBroadCastList: List<Live>? = null
    var notStartLiveBroadCastList: List<Live>? = null
}
