/*
 * Holds the server's reply giving how many coupons can still be received.
 */
package com.valtatix.biaoyin.data.source.api

data class QueryReceiveCouponCountResponse(
        /**
         * 可领优惠券个数
         */
        val remainingNum: Int)
