/*
 * Describes one order line waiting to be calculated, with its ids, prices, quantity and statuses
 * set in the constructor.
 */
package com.valtatix.biaoyin.data.model

/**
 * Only the constructor properties take part in the generated equals, hashCode, toString and copy.
 */
data class WaitCalculate(
    /** 订单ID */
    val id: Long,
    val skuId: Long,
    val itemId: Long,
    val liveId: Long,
    val buyerId: Long,
    val inviteId: Long,
    val anchorId: Long,
    val supplierId: Long,
    val avatar: String?,
    val buyerName: String,
    val commentFlag: Int,
    val commissionPrice: Double,
    val costPrice: Double,
    val createTime: Long,
    val itemName: String,
    val itemPrice: Double,
    val orderNo: String,
    val orderReturnStatus: Int,
    val orderStatus: Int,
    val payTime: Long,
    val picUrl: String?,
    val quantity: Int,
    val sellPrice: Double,
    val skuGroupCode: String,
    val skuValue: String,
    val subOrderNo: String,
    val weight: Int
) {
    /**
     * These four mutable amounts sit outside the constructor, start at zero and are reset to zero
     * by copy.
     */
    var skuCouponPrice: Double = 0.0
    var platformPrice: Double = 0.0
    var outCommission: Double = 0.0
    var reallyCostPrice: Double = 0.0
}
