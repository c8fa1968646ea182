/*
 * Request body for reporting a chat message sent in a live room.
 */
package com.valtatix.biaoyin.data.source.remote

data class ReportChatMessageParams (
        /** 直播id*/
        val liveId: Long,
        /** 消息内容*/
        val content: String,
        /** 用户类型*/
        val userType: Int
)
