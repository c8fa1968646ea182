/*
 * Same two fields, with the same defaults, as the api package's class of this name.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Attention

/**
 * 主播详情：主播信息和当前用户是否已关注，主播主页与直播列表的响应在此之上加列表。
 */
open class QueryAnchorDetailResponse {
    var anchorInfo: Attention? = null
    var isAttention: Boolean = false
}
