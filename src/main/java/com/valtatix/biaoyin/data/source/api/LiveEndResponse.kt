package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.LiveEndSummary

/**
 * 直播间结束
 */
data class LiveEndResponse(
    val live: LiveEndSummary?
)
