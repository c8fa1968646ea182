/*
 * Holds a supplier's pending counts and amounts and decides whether all of them are cleared.
 */
package com.valtatix.biaoyin.data.model

data class SupplierPendingTask(
    val depositPrice: Double,
    val shelfGoodsNum: Int,
    val afterSalesOrderNum: Int,
    val waitingDeliveredOrderNum: Int,
    val waitingReceivedOrderNum: Int,
    val waitingSettlementPrice: Double,
    val waitingWithdrawPrice: Double
) {
    /**
     * These body properties are set after construction and are left out of equals, hashCode and
     * copy.
     */
    var publishFlag: Boolean = false
    var publishLeaveDays: Int = 0

    val isMeetConditions: Boolean get() {
        // True only when publishFlag is set, no leave days remain and every count and amount is
        // exactly zero; one pending order makes it false.
        return publishFlag &&
                publishLeaveDays == 0 &&
                shelfGoodsNum == 0 &&
                afterSalesOrderNum == 0 &&
                waitingDeliveredOrderNum == 0 &&
                waitingReceivedOrderNum == 0 &&
                waitingSettlementPrice == 0.0 &&
                waitingWithdrawPrice == 0.0
    }
}
