/*
 * Carries one required Int, remainingNum, with no nullable fields and no default value.
 */
package com.valtatix.biaoyin.data.source.remote

data class QueryReceiveCouponCountResponse(
    val remainingNum: Int
)
