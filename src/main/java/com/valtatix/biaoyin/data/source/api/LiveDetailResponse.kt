/*
 * Body returned by LiveApi.queryLiveDetail: a nullable live, anchor info and room commodity list,
 * plus non-null attention and reservation fields.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity

data class LiveDetailResponse(
    val detail: Live?,
    val anchorInfo: Attention?,
    val roomItemRelList: List<LiveCommodity>?,
    val isAttention: Boolean,
    val reservationNum: Long, // 预约人数
    val userReservation: Boolean, // 是否预约 true-已预约，false-未预约
)
