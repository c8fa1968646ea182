/*
 * Exposes coupon queries for a live session: each method hands a CouponApi call to the inherited
 * execute, together with the SingleLiveData that observers read that query's response from.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.CouponApi
import com.valtatix.biaoyin.data.source.api.QueryCouponActivityResponse
import com.valtatix.biaoyin.data.source.api.QueryReceiveCouponCountResponse

class CouponViewModel : AppViewModel() {
    val liveCouponActivity = SingleLiveData<QueryCouponActivityResponse>()
    val receiveCouponCount = SingleLiveData<QueryReceiveCouponCountResponse>()

    fun queryCouponActivity(liveId: Long) {
        execute(liveCouponActivity) { CouponApi.get().queryCouponActivity(liveId) }
    }

    /**
     * Both ids go to the API in the order received, coupon first, then activity.
     */
    fun queryReceiveCouponCount(couponId:Long,activityId:Long){
        execute(receiveCouponCount){CouponApi.get().queryReceiveCouponCount(couponId,activityId)}
    }
}
