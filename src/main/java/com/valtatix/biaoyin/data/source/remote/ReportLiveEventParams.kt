/*
 * Live room event report body; itemId is nullable and defaults to 0.
 */
package com.valtatix.biaoyin.data.source.remote

data class ReportLiveEventParams(
        /** 直播间id */
        val liveId: Long,
        /** 消息类型 */
        val msgType: Int,
        /** 文本内容码 */
        val value: String,
        /** 宝物id */
        val itemId: Long? = 0
)
