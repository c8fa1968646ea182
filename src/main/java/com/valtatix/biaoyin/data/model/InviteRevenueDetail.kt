/*
 * Extends RevenueDetail with a title and order number; timeWithStatus picks a date label by
 * commission status and returns an empty string on any exception.
 */
package com.valtatix.biaoyin.data.model

class InviteRevenueDetail : RevenueDetail() {

    var title = ""
    /**
     * 订单号
     */
    var orderNo = ""

    fun timeWithStatus(): String {
        return try {
            if (commissionStatus == 7) format(applyDate) else "预计${format(receiveDate, 2)}到账"
        } catch (e: Exception) {
            ""
        }
    }
}
