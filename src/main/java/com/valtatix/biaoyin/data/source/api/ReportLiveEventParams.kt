package com.valtatix.biaoyin.data.source.api

/**
 *
 * 发送各种事件的参数
 */
data class ReportLiveEventParams(val liveId: Long,
                                 val msgType: Int,
                                 val value:String ,//发送的内容
                                 val itemId: Long? = 0)//商品ID
