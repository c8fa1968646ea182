/*
 * Declares member-centre HTTP endpoints as a Retrofit interface consumed only through MemberApi
 * here. Every method is a POST returning a Call of Data with a typed payload. Methods without
 * arguments carry no @FormUrlEncoded, two methods send body objects, and the rest send form
 * fields. queryAnchorFans targets an api/live path and querySpreadOrder an api/order path even
 * though both are declared here.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.EnergyDetail
import com.valtatix.biaoyin.data.model.Fans
import com.valtatix.biaoyin.data.model.InviteRevenueDetail
import com.valtatix.biaoyin.data.model.OrderRevenueDetail
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.Subordinate
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MemberService {

    @POST("api/member/auth/withdrawOrder/queryWithdrawableAmount")
    fun queryWithdrawalAmount(): Call<Data<QueryWithdrawalAmountResponse>>

    @POST("api/member/auth/withdrawOrder/getMemberPresentInfo")
    fun queryWithdrawalInfo(): Call<Data<QueryWithdrawalInfoResponse>>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/sign/apply")
    fun applyWithdrawalAmount(
        @Field("withDrawPrice") price: Double
    ): Call<Data<Any>>

    /**
     * The BindAlipayParams object is sent as the body, and the payload is decoded as Any.
     */
    @POST("api/member/auth/withdrawOrder/sign/addMemberPresentInfo")
    fun bindAlipay(@Body params: BindAlipayParams): Call<Data<Any>>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/queryMemberWithdrawalRecord")
    fun queryWithdrawalRecords(
        @Field("page") page: Int
    ): Call<Data<QueryWithdrawalRecordsResponse>>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/queryComOrderCommissionInComeList")
    fun queryOrderRevenueRecords(
        @Field("page") page: Int
    ): Call<Data<Page<OrderRevenueDetail>>>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/queryMemOrderCommissionInComeList")
    fun queryInviteRevenueRecords(
        @Field("page") page: Int
    ): Call<Data<Page<InviteRevenueDetail>>>

    /**
     * Takes no page, unlike the two paged revenue lists above, and returns a single response
     * object.
     */
    @POST("api/member/auth/withdrawOrder/allowanceIncome")
    fun queryEnergyRevenueRecords(): Call<Data<QueryEnergyRevenueResponse>>

    @FormUrlEncoded
    @POST("api/member/auth/verified/sign/getFaceCheckMsg")
    fun queryFaceSign(
        @Field("userId") userId: Long
    ): Call<Data<QueryFaceSignResult>>

    @POST("api/member/auth/verified/faceCheck")
    fun reportFaceVerifyResult(@Body params: ReportFaceVerifyParams): Call<Data<Any>>

    @POST("api/member/auth/center/statistics")
    fun queryStatistics(): Call<Data<StatisticsResponse>>

    @FormUrlEncoded
    @POST("api/member/auth/center/listAllowanceContributions")
    fun queryEnergyDetail(@Field("page") page: Int): Call<Data<EnergyDetail>>

    /**
     * The Kotlin parameter id is sent under the field name sourceMid, so callers pass the source
     * member's id here.
     */
    @FormUrlEncoded
    @POST("api/member/auth/center/listAllowanceDetailByMidAndSourceMid")
    fun queryEnergyItems(@Field("sourceMid") id: Long): Call<Data<QueryEnergyItemsResponse>>

    /**
     * Returns a Page of Fans, which MemberApi forwards unchanged to its callback.
     */
    @FormUrlEncoded
    @POST("api/live/user/auth/findAnchorAttentionUser")
    fun queryAnchorFans(@Field("page") page: Int): Call<Data<Page<Fans>>>

    @FormUrlEncoded
    @POST("api/member/auth/center/countEveryLevelByFrdInviteId")
    fun queryInviteUpgradeDetail(@Field("frdInviteId") frdInviteId: Long): Call<Data<InviteUpgradeResponse>>

    /**
     * All three values are form fields. MemberApi supplies them in the order page, level,
     * frdInviteId.
     */
    @FormUrlEncoded
    @POST("api/member/auth/center/findMyDirectByLevel")
    fun queryByLevel(
        @Field("page") page: Int,
        @Field("level") level: Int,
        @Field("frdInviteId") frdInviteId: Long
    ): Call<Data<Page<Subordinate>>>

    /**
     * Both times are Strings so that MemberApi can send an empty value in place of a non-positive
     * millisecond number.
     */
    @FormUrlEncoded
    @POST("api/order/auth/promotionOrderList")
    fun querySpreadOrder(
        @Field("page") page: Int,
        @Field("status") status: String,
        @Field("startCreateTime") startTime: String,
        @Field("endCreateTime") endTime: String
    ): Call<Data<QuerySpreadOrderResponse>>

}
