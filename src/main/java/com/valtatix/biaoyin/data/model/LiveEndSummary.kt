package com.valtatix.biaoyin.data.model

/**
 * Equality and copy() cover all five fields.
 */
data class LiveEndSummary(
        val attentionIncrease: Long/*关注增长*/,
        val shareCount: Long/*分享人数*/,
        val likeCount: Long/*获赞数量*/,
        val maxViewCount: Long/*最高观看*/,
        val liveTime: Long/*直播时长*/
)
