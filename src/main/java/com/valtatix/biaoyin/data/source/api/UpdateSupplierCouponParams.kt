/*
 * Immutable request values for changing a coupon's issuance; all four fields are required and none
 * can be null.
 */
package com.valtatix.biaoyin.data.source.api

data class UpdateSupplierCouponParams(
    /**
     * 红包ID
     */
    val couponId:Long,

    /**
     * 发放数量
     */
    val grantNum: Int,

    /**
     * 每人极限领取数量
     */
    val limitReceiveNum: Int,

    /**
     * 是否前端展示
     */
    val frontShow: Boolean

)
