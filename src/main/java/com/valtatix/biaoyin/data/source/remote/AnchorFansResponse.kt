package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Fans

/**
 * 粉丝列表
 */
data class AnchorFansResponse(
        val memberList: List<Fans>?
)
