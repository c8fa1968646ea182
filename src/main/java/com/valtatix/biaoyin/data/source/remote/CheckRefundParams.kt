package com.valtatix.biaoyin.data.source.remote

/**
 * 审核请求参数
 */
data class CheckRefundParams(
    val orderNo: String,
    val skuId: Long,
    val returnQuantity: Int,
    /**
     *  true通过false拒绝
     */
    val pass: Boolean,
    /**
     *  审核留言
     */
    val checkMessage: String
)
