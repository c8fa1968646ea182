/*
 * Adds sub-order and item fields to RevenueDetail and builds a display string whose date source
 * depends on commissionStatus; any exception during formatting yields an empty string.
 */
package com.valtatix.biaoyin.data.model

import com.valtatix.biaoyin.extension.format

/**
 * 订单收益详情
 */
class OrderRevenueDetail : RevenueDetail() {
    /** 子订单号  */
    var subOrderNo = ""

    /** 商品名称  */
    var itemName: String? = ""

    /**时间与状态  */
    fun timeWithStatus(): String =
        try {
            // Status 7 shows applyDate alone; status 3 formats receiveDate; every other status
            // uses createTime as a yyyy-MM-dd date.
            when (commissionStatus) {
                7 -> {
                    format(applyDate)
                }
                3 -> {
                    (format(receiveDate, 7) + "(预计用户签收t+7后到达)")
                }
                else -> {
                    (createTime.format("yyyy-MM-dd") + "(预计用户签收t+7后到达)")
                }
            }
        } catch (e: Exception) {
            ""
        }
}
