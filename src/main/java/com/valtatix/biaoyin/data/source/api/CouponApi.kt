/*
 * Declares suspend Retrofit endpoints for coupons: listing a user's coupons, looking up coupons by
 * ids, shop, supplier or live session, claiming and transferring coupons, running live coupon
 * activities and managing supplier coupons. The companion get() builds one implementation through
 * ApiManager on first use and returns that same object afterwards. Endpoints marked
 * @FormUrlEncoded send each parameter as a form field named by @Field, while the others send a
 * params object as the @Body. Every call suspends, so it must run inside a coroutine, and every
 * reply comes typed as Data of a per-endpoint response class or Any.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiManager

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CouponApi {

    /**
     * Keeps the cached implementation, so callers write CouponApi.get() instead of building the
     * interface themselves.
     */
    companion object {

        /**
         * Stays null until the first get() call; after that it holds the instance that every later
         * call returns.
         */
        private var INSTANCE: CouponApi? = null

        /**
         * Copies the field into a local so that the null check and the return see the same value.
         * It creates and stores the implementation only when none is cached yet.
         */
        fun get(): CouponApi {
            var instance = INSTANCE
            if (instance == null) {
                instance = ApiManager.get().create(CouponApi::class.java)
                INSTANCE = instance
            }
            return instance
        }
    }

    /**
     * 获取用户优惠券列表

     * @param status 使用状态
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/userCoupons")
    suspend fun queryUserCouponList(
        @Field("queryFlag") status: Int,
        @Field("page") page: Int
    ): Data<Page<Coupon>>

    /**
     * 查询商品优惠券列表

     * @param params 参数
     */
    @POST("api/promotion/coupon/auth/selectCouponListByCouponIds")
    suspend fun commodityCouponList(
        @Body params: CommodityCouponListParams
    ): Data<CommodityCouponListResponse>

    /**
     * Sends couponId and receiveTime as form fields. The reply is typed Data<Any>, so no payload
     * fields are mapped.
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/sign/addMemberCoupon")
    suspend fun receiveCoupon(
        @Field("couponId") couponId: Long,
        @Field("receiveTime") receiveTime: Long
    ): Data<Any>


    @POST("api/promotion/coupon/auth/addCoupon")
    suspend fun addCoupon(
        @Body params: AddCouponParams
    ): Data<Any>

    /**
     * 查询直播期间优惠券列表

     * @param supplierId 供应商id
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/selectCouponListBySupplierId")
    suspend fun queryCouponListWithAnchor(
        @Field("supplierId") supplierId: Long
    ): Data<QueryCouponListWithAnchorResponse>

    /**
     * Looks up the coupon activity tied to a live session. The single form field is liveId.
     */
    @FormUrlEncoded
    @POST("api/promotion/couponLiveActivity/auth/selectLiveActivityByLiveId")
    suspend fun queryCouponActivity(
        @Field("liveId") liveId: Long
    ): Data<QueryCouponActivityResponse>

    /**
     * Needs both ids as form fields; the reply is mapped to QueryReceiveCouponCountResponse.
     */
    @FormUrlEncoded
    @POST("api/promotion/couponLiveActivity/auth/selectLiveActivityCouponDetail")
    suspend fun queryReceiveCouponCount(
        @Field("couponId") couponId: Long,
        @Field("activityId") activityId: Long
    ): Data<QueryReceiveCouponCountResponse>

    /**
     * 主播配置优惠券

     * @param params 参数
     */
    @POST("api/promotion/couponLiveActivity/auth/addCouponLiveActivity")
    suspend fun createCouponActivity(
        @Body params: AnchorSendCouponParams
    ): Data<CreateCouponActivityResponse>

    /**
     * 手动停止优惠券活动

     * @param activityId 活动id
     */
    @FormUrlEncoded
    @POST("api/promotion/couponLiveActivity/auth/stopLiveActivity")
    suspend fun stopCouponActivity(
        @Field("activityId") activityId: Long
    ): Data<Any>


    /**
     * The Kotlin parameter activityId goes out under the wire name couponLiveActivityId, so
     * renaming the parameter doesn't change the request.
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/addMemberCouponByLiveActivity")
    suspend fun receiveLiveCoupon(
        @Field("couponLiveActivityId") activityId: Long
    ): Data<Any>

    /**
     * The wire names differ from the parameter names: targetUserId is sent as toMid, and
     * couponMemberId is sent under its own name.
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/addMemberCouponByTransfer")
    suspend fun giftsCoupon(
        @Field("toMid") targetUserId: Long,
        @Field("couponMemberId") couponMemberId: Long
    ): Data<Any>

    /**
     * 获取店铺优惠券

     * @param supplierId 供应商id
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/listShopCouponsBySupplierId")
    suspend fun shopCouponList(
        @Field("supplierId") supplierId: Long
    ): Data<ShopCouponListResponse>

    /**
     * Sends one couponId form field and maps the reply to QueryCouponDetailResponse.
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/selectCouponDetail")
    suspend fun queryCouponDetail(
            @Field("couponId") couponId: Long
    ): Data<QueryCouponDetailResponse>

    /**
     * 获取商家优惠券列表
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/selectSelfSupplierCouponList")
    suspend fun querySupplierCouponList(
        @Field("status") status: Int,
        @Field("page") page: Int
    ): Data<QuerySupplierCouponListResponse>

    /**
     * Sends the UpdateSupplierCouponParams object as the request body, with no form encoding. The
     * reply is typed Data<Any>.
     */
    @POST("api/promotion/coupon/auth/updateSupplierCoupon")
    suspend fun editSupplierCoupon(
        @Body params: UpdateSupplierCouponParams
    ) : Data<Any>

    /**
     * Lists the commodities linked to a couponId, and the reply is mapped to
     * AvailableCommodityListResponse.
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/listItemListByCouponId")
    suspend fun queryAvailableCommodityList(
            @Field("couponId") couponId: Long
    ): Data<AvailableCommodityListResponse>

    /**
     * 发放优惠券
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/sendCouponToMidList")
    suspend fun sendCoupon(
            @Field("couponId") couponId: Long,
            @Field("toMidStr") targetUserId: Long,
            @Field("num") size: Int
    ): Data<Any>

    /**
     * Sends only the couponId form field, and the reply is typed Data<Any>.
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/stopGrantCoupon")
    suspend fun stopGrantCoupon(
            @Field("couponId") couponId: Long
    ): Data<Any>


}
