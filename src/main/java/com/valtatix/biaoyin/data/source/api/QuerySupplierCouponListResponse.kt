/*
 * Carries a supplier's coupon list from the server, which may be null.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Coupon

data class QuerySupplierCouponListResponse(val supplierCouponList: List<Coupon>?)
