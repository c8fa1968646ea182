/*
 * Wraps a nullable list of Coupon entries, so readers must check for null before iterating.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon

data class QuerySupplierCouponListResponse(
    val supplierCouponList: List<Coupon>?
)
