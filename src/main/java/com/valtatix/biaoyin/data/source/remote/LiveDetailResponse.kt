/*
 * Holds the live-room detail reply. The room, anchor and linked-commodity parts are nullable and
 * need null checks. The follow flag, like count and reservation flag are non-null values.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity

data class LiveDetailResponse(
    /**
     * 直播间信息
     */
    val detail: Live?,

    /**
     * 主播信息
     */
    val anchorInfo: Attention?,

    /**
     * 关联商品列表
     */
    val roomItemRelList: List<LiveCommodity>?,

    /**
     * 当前用户是否关注
     */
    val isAttention: Boolean,

    /**
     * 点赞数
     */
    val likeCount: Long,

    /**
     * 是否预约
     */
    val userReservation: Boolean
)
