/*
 * Carries a previewed order's item and freight prices, its delivery address, its sub-orders and
 * any coupons on offer.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.SubOrder

data class PreviewOrder(
    val itemPrice: Double,
    val freightPrice: Double,
    val address: AddressInfo?,
    val subOrderList: List<SubOrder>,
    var couponMemberList: List<Coupon>? = null,
)
