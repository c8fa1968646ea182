package com.valtatix.biaoyin.data.model

/**
 * 协商记录实体类
 */
data class NegotiationDetail(
    val title: String,
    val operateTime: Long,
    val message: String?,
    val picUrls: String?
)
