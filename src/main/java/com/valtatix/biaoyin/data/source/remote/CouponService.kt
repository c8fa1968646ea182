/*
 * Declares the coupon endpoints as Retrofit methods. They cover supplier coupon management, shop
 * and commodity coupon lookups, user receiving and transfer, and live-room coupon activities.
 * Every method is a POST returning Call<Data<T>>, which CouponApi hands to execute. Methods with a
 * params object use @Body, so the object is serialized as the request body. All other methods are
 * @FormUrlEncoded and send each argument as a named @Field. Relative paths resolve against the
 * base URL of the Retrofit instance that creates the service.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Page

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CouponService {

    /**
     * 供应商：新增优惠券
     */
    @POST("api/promotion/coupon/auth/addCoupon")
    fun addCoupon(
        @Body params: AddCouponParams
    ): Call<Data<Any>>

    /**
     * 供应商：查询供应商优惠券列表
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/selectSelfSupplierCouponList")
    fun querySupplierCouponList(
        @Field("status") status: Int,
        @Field("page") page: Int
    ): Call<Data<QuerySupplierCouponListResponse>>

    /**
     * 供应商：编辑优惠券
     */
    @POST("api/promotion/coupon/auth/updateSupplierCoupon")
    fun editSupplierCoupon(
        @Body params: UpdateSupplierCouponParams
    ): Call<Data<Any>>

    /**
     * 供应商：停止发放
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/stopGrantCoupon")
    fun stopGrantCoupon(
        @Field("couponId") couponId: Long
    ): Call<Data<Any>>

    /**
     * 供应商：发送优惠券
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/sendCouponToMidList")
    fun sendCoupon(
        @Field("couponId") couponId: Long,
        @Field("toMidStr") targetUserId: Long,
        @Field("num") size: Int
    ): Call<Data<Any>>

    /**
     * 查询店铺优惠券列表
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/listShopCouponsBySupplierId")
    fun shopCouponList(
        @Field("supplierId") supplierId: Long
    ): Call<Data<ShopCouponListResponse>>

    /**
     * 查询商品优惠列表
     */
    @POST("api/promotion/coupon/auth/selectCouponListByCouponIds")
    fun commodityCouponList(
        @Body commodityCouponListParams: CommodityCouponListParams
    ): Call<Data<CommodityCouponListResponse>>

    /**
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/sign/addMemberCoupon")
    fun receiveCoupon(
        @Field("couponId") couponId: Long,
        @Field("receiveTime") receiveTime: Long
    ): Call<Data<Any>>

    /**
     * 查询用户优惠券列表
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/userCoupons")
    fun queryUserCouponList(
        @Field("queryFlag") status: Int,
        @Field("page") page: Int
    ): Call<Data<Page<Coupon>>>

    /**
     * 送出优惠券
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/addMemberCouponByTransfer")
    fun giftsCoupon(
        @Field("toMid") targetUserId: Long,
        @Field("couponMemberId") couponMemberId: Long
    ): Call<Data<Any>>

    /**
     * 能在的商品列表
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/listItemListByCouponId")
    fun queryAvailableCommodityList(
        @Field("couponId") couponId: Long
    ): Call<Data<AvailableCommodityListResponse>>

    /**
     * 创建优惠券活动
     */
    @POST("api/promotion/couponLiveActivity/auth/addCouponLiveActivity")
    fun createCouponActivity(
        @Body anchorSendCouponParams: AnchorSendCouponParams
    ): Call<Data<CreateCouponActivityResponse>>

    /**
     * 停止优惠券活动
     */
    @FormUrlEncoded
    @POST("api/promotion/couponLiveActivity/auth/stopLiveActivity")
    fun stopCouponActivity(
        @Field("activityId") activityId: Long
    ): Call<Data<Any>>

    /**
     * 查询直播间的优惠券活动列表
     */
    @FormUrlEncoded
    @POST("api/promotion/couponLiveActivity/auth/selectLiveActivityByLiveId")
    fun queryCouponActivity(
        @Field("liveId") liveId: Long
    ): Call<Data<QueryCouponActivityResponse>>

    /**
     * 供应商：查询优惠券列表（主播发送优惠券）
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/selectCouponListBySupplierId")
    fun queryCouponListWithAnchor(
        @Field("supplierId") supplierId: Long
    ): Call<Data<QueryCouponListWithAnchorResponse>>

    /**
     * 优惠券详情
     */
    @FormUrlEncoded
    @POST("api/promotion/coupon/auth/selectCouponDetail")
    fun queryCouponDetail(
        @Field("couponId") couponId: Long
    ): Call<Data<QueryCouponDetailResponse>>

    /**
     * 验证优惠券是否还能被领取
     */
    @FormUrlEncoded
    @POST("api/promotion/couponLiveActivity/auth/selectLiveActivityCouponDetail")
    fun queryReceiveCouponCount(
        @Field("couponId") couponId: Long,
        @Field("activityId") activityId: Long
    ): Call<Data<QueryReceiveCouponCountResponse>>

    /**
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("api/promotion/couponMember/auth/addMemberCouponByLiveActivity")
    fun receiveLiveCoupon(
        @Field("couponLiveActivityId") activityId: Long
    ): Call<Data<Any>>
}
