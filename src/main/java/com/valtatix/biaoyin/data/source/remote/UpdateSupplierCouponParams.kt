/*
 * Request body for changing a coupon's issue count, per-person limit and front display.
 */
package com.valtatix.biaoyin.data.source.remote

data class UpdateSupplierCouponParams(
    //优惠券id
    val couponId: Long,
    //发放数量
    val grantNum: Int,
    //每人限领数量
    val limitReceiveNum: Int,
    val frontShow: Boolean
)
