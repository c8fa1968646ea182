/*
 * Sends coupon requests to the server through a Retrofit-built CouponService. Each public method
 * turns its arguments into a service call and passes that call, with the caller's callback, to
 * execute from ApiExecute. The result comes back through the callback rather than a return value.
 * The service is built from ApiManager when the object is constructed, and rebuilt whenever
 * onHostChanged runs. Callers share one instance through get(), so every method uses whichever
 * service that instance holds at the time of the call.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.data.model.Page

class CouponApi : ApiExecute() {

    /**
     * Declared var so that onHostChanged can swap in a new service; calls already created keep the
     * service they came from.
     */
    private var api = createApi()

    private fun createApi(): CouponService {
        return ApiManager.get().create(CouponService::class.java)
    }

    /**
     * Builds a fresh service from ApiManager; only calls made after this use it, so it must run
     * before any request meant for the new host.
     */
    fun onHostChanged() {
        api = createApi()
    }

    /**
     * 供应商：新增优惠券
     */
    fun addCoupon(coupon: Coupon, callback: ApiCallback<Any>) {
        // The whole Coupon is wrapped in AddCouponParams, and the service sends it as a request
        // body rather than as form fields.
        val params = AddCouponParams(coupon)
        val call = api.addCoupon(params)
        execute(call, callback)
    }

    /**
     * 供应商：查询供应商优惠券列表
     */
    fun querySupplierCouponList(
        status: Int,
        page: Int,
        callback: ApiCallback<QuerySupplierCouponListResponse>
    ) {
        // Both values go out as the form fields status and page.
        val call = api.querySupplierCouponList(status, page)
        execute(call, callback)
    }

    /**
     * 供应商：编辑优惠券
     */
    fun editSupplierCoupon(
        params: UpdateSupplierCouponParams,
        callback: ApiCallback<Any>
    ) {
        val call = api.editSupplierCoupon(params)
        execute(call, callback)
    }

    /**
     * 供应商：停止发放
     */
    fun stopGrantCoupon(couponId: Long, callback: ApiCallback<Any>) {
        val call = api.stopGrantCoupon(couponId)
        execute(call, callback)
    }

    /**
     * 供应商：发送优惠券
     */
    fun sendCoupon(
        couponId: Long,
        userId: Long,
        callback: ApiCallback<Any>
    ) {
        // The quantity is always 1, sent as the num field, and userId goes out as the toMidStr
        // field.
        val call = api.sendCoupon(couponId, userId, 1)
        execute(call, callback)
    }

    /**
     * 查询店铺优惠券列表
     */
    fun shopCouponList(supplierId: Long, callback: ApiCallback<ShopCouponListResponse>) {
        val call = api.shopCouponList(supplierId)
        execute(call, callback)
    }

    /**
     * 查询商品优惠列表
     */
    fun commodityCouponList(
        couponIds: String,
        callback: ApiCallback<CommodityCouponListResponse>
    ) {
        // The comma-free or joined id string is wrapped in a body object, because this endpoint
        // takes a body, not a form.
        val params = CommodityCouponListParams(couponIds)
        val call = api.commodityCouponList(params)
        execute(call, callback)
    }

    /**
     * 领取优惠券
     */
    fun receiveCoupon(
        couponId: Long,
        receiveTime: Long,
        callback: ApiCallback<Any>
    ) {
        val call = api.receiveCoupon(couponId, receiveTime)
        execute(call, callback)
    }

    /**
     * 查询用户优惠券列表
     */
    fun queryUserCouponList(
        status: Int,
        page: Int,
        callback: ApiCallback<Page<Coupon>>
    ) {
        // The server receives status as the queryFlag field, not as status.
        val call = api.queryUserCouponList(status, page)
        execute(call, callback)
    }

    /**
     * 送出优惠券
     */
    fun giftsCoupon(
        userId: Long,
        couponMemberId: Long,
        callback: ApiCallback<Any>
    ) {
        // userId is sent as the toMid field and names the receiving user.
        val call = api.giftsCoupon(userId, couponMemberId)
        execute(call, callback)
    }

    /**
     * 能在的商品列表
     */
    fun queryAvailableCommodityList(
        couponId: Long,
        callback: ApiCallback<AvailableCommodityListResponse>
    ) {
        val call = api.queryAvailableCommodityList(couponId)
        execute(call, callback)
    }

    /**
     * 创建优惠券活动
     */
    fun createCouponActivity(
        activity: LiveCouponActivity,
        callback: ApiCallback<CreateCouponActivityResponse>
    ) {
        // The activity is wrapped in AnchorSendCouponParams and sent as a request body.
        val params = AnchorSendCouponParams(activity)
        val call = api.createCouponActivity(params)
        execute(call, callback)
    }

    /**
     * 停止优惠券活动
     */
    fun stopCouponActivity(activityId: Long, callback: ApiCallback<Any>) {
        val call = api.stopCouponActivity(activityId)
        execute(call, callback)
    }

    /**
     * 查询直播间的优惠券活动列表
     */
    fun queryCouponActivity(
        liveId: Long,
        callback: ApiCallback<QueryCouponActivityResponse>
    ) {
        val call = api.queryCouponActivity(liveId)
        execute(call, callback)
    }

    /**
     * 供应商：查询优惠券列表（主播发送优惠券）
     */
    fun queryCouponListWithAnchor(
        supplierId: Long,
        callback: ApiCallback<QueryCouponListWithAnchorResponse>
    ) {
        val call = api.queryCouponListWithAnchor(supplierId)
        execute(call, callback)
    }

    /**
     * 优惠券详情
     */
    fun queryCouponDetail(
        couponId: Long,
        callback: ApiCallback<QueryCouponDetailResponse>
    ) {
        val call = api.queryCouponDetail(couponId)
        execute(call, callback)
    }

    /**
     * 验证优惠券是否还能被领取
     */
    fun queryReceiveCouponCount(
        couponId: Long,
        activityId: Long,
        callback: ApiCallback<QueryReceiveCouponCountResponse>
    ) {
        // Both ids are needed, because the check is made for a coupon within one live activity.
        val call = api.queryReceiveCouponCount(couponId, activityId)
        execute(call, callback)
    }

    /**
     * 领取优惠券
     */
    fun receiveLiveCoupon(
        activityId: Long,
        callback: ApiCallback<Any>
    ) {
        // The service sends activityId as the couponLiveActivityId field; no coupon id is sent.
        val call = api.receiveLiveCoupon(activityId)
        execute(call, callback)
    }

    companion object {
        private var instance: CouponApi? = null

        fun get(): CouponApi {
            // Creates the instance on the first call and returns that same object on every later
            // call.
            return instance ?: CouponApi().also { instance = it }
        }
    }
}
