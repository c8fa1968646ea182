/*
 * Builds a fixed list of six sample coupons: three all-category coupons with a 30-day limit, then
 * three product-specific coupons with explicit start and end dates.
 */
package com.valtatix.biaoyin.data

import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.extension.add

object TestDataSource {

    /**优惠券*/
    fun coupon(): List<Coupon> {
        val couponList = ArrayList<Coupon>()
        var id = 0
        // The do-while increments first, so ids run 1, 2, 3, priced 20, 40, 60 with no threshold.
        do {
            id++
            val coupon = Coupon()
            coupon.id = id.toLong()
            coupon.name = "续写经典全品类通用券$id"
            coupon.couponType = 20
            coupon.couponPrice = id * 20.0
            coupon.thresholdPrice = 0.0
            coupon.timeType = 1
            coupon.limitDays = 30
            coupon.grantNum = 10000
            coupon.limitReceiveNum = 10
            coupon.frontShow = true
            coupon.transfer = true
            couponList.add(coupon)
        } while (id < 3)

        // Resetting to 9 makes the second loop produce ids 10, 11, 12, priced 100, 110, 120, each
        // with a threshold of 50.
        id = 9
        do {
            id++
            val coupon = Coupon()
            coupon.id = id.toLong()
            coupon.name = "续写经典指定商品券$id"
            coupon.couponType = 21
            coupon.couponPrice = id * 10.0
            coupon.thresholdPrice = 50.0
            coupon.timeType = 0

            // The start is offset from now by id, and the end is derived from that start with
            // arguments 1 and 2. The units come from the add extension.
            coupon.startDate = add(System.currentTimeMillis(), id)

            coupon.endDate = add(coupon.startDate, 1, 2)
            coupon.grantNum = 10000
            coupon.limitReceiveNum = 10
            coupon.frontShow = true
            coupon.transfer = true
            couponList.add(coupon)
        } while (id < 12)
        return couponList
    }
}
