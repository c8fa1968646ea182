/*
 * Declares the Retrofit endpoints for the member center, energy and allowance, subordinates, face
 * check, anchor fans, promotion orders, withdrawal and revenue records. Each call is a suspend
 * POST whose reply comes wrapped in Data. Form-encoded methods send each argument as a named form
 * field, while the two @Body methods send a params object as the whole request body. Callers reach
 * them through get(), which builds the proxy once from ApiManager and reuses it afterwards.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.EnergyDetail
import com.valtatix.biaoyin.data.model.Fans
import com.valtatix.biaoyin.data.model.InviteRevenueDetail
import com.valtatix.biaoyin.data.model.OrderRevenueDetail
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.model.PrepareAmountDetail
import com.valtatix.biaoyin.data.model.Subordinate
import com.valtatix.biaoyin.data.source.remote.ApiManager
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MemberApi {

    /**
     * The Kotlin parameter id goes out under the wire name sourceMid, so renaming the parameter
     * does not change the request.
     */
    @FormUrlEncoded
    @POST("api/member/auth/center/listAllowanceDetailByMidAndSourceMid")
    suspend fun queryEnergyItems(@Field("sourceMid") id: Long): Data<QueryEnergyItemsResponse>

    @FormUrlEncoded
    @POST("api/member/auth/center/listAllowanceContributions")
    suspend fun queryEnergyDetail(@Field("page") page: Int): Data<EnergyDetail>

    @POST("api/member/auth/center/statistics")
    suspend fun queryStatistics(): Data<StatisticsResponse>

    /**
     * Pages through direct subordinates filtered by both level and the given frdInviteId.
     */
    @FormUrlEncoded
    @POST("api/member/auth/center/findMyDirectByLevel")
    suspend fun queryByLevel(
        @Field("page") page: Int,
        @Field("level") level: Int,
        @Field("frdInviteId") frdInviteId: Long
    ): Data<Page<Subordinate>>

    @FormUrlEncoded
    @POST("api/member/auth/verified/sign/getFaceCheckMsg")
    suspend fun queryFaceSign(@Field("userId") userId: Long): Data<QueryFaceSignResult>

    /**
     * The params object is encoded by the Retrofit instance's converter rather than sent as form
     * fields.
     */
    @POST("api/member/auth/verified/faceCheck")
    suspend fun reportFaceVerifyResult(@Body params: ReportFaceVerifyParams): Data<Any>



    @FormUrlEncoded
    @POST("api/live/user/auth/findAnchorAttentionUser")
    suspend fun queryAnchorFans(@Field("page") page: Int): Data<Page<Fans>>

    /**
     * Status is sent as a string field, unlike the integer level in queryByLevel.
     */
    @FormUrlEncoded
    @POST("api/order/auth/promotionOrderList")
    suspend fun querySpreadOrder(
        @Field("page") page: Int,
        @Field("status") status: String
    ): Data<QuerySpreadOrderResponse>

    @FormUrlEncoded
    @POST("api/member/auth/center/countEveryLevelByFrdInviteId")
    suspend fun queryInviteUpgradeDetail(@Field("frdInviteId") frdInviteId: Long): Data<InviteUpgradeResponse>

    @POST("api/member/auth/withdrawOrder/queryWithdrawableAmount")
    suspend fun queryWithdrawalAmount(): Data<QueryWithdrawalAmountResponse>

    /**
     * The Double is written with its toString, so 100.0 goes out as "100.0" under withDrawPrice.
     */
    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/sign/apply")
    suspend fun applyWithdrawalAmount(@Field("withDrawPrice") price: Double): Data<Any>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/queryMemberWithdrawalRecord")
    suspend fun queryWithdrawalRecords(@Field("page") page: Int): Data<QueryWithdrawalRecordsResponse>

    @POST("api/member/auth/withdrawOrder/getMemberPresentInfo")
    suspend fun queryWithdrawalInfo(): Data<QueryWithdrawalInfoResponse>

    @POST("api/member/auth/withdrawOrder/sign/addMemberPresentInfo")
    suspend fun bindAlipay(@Body params: BindAlipayParams): Data<Any>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/queryMemOrderCommissionInComeList")
    suspend fun queryInviteRevenueRecords(@Field("page") page: Int): Data<Page<InviteRevenueDetail>>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/queryComOrderCommissionInComeList")
    suspend fun queryOrderRevenueRecords(@Field("page") page: Int): Data<Page<OrderRevenueDetail>>

    @FormUrlEncoded
    @POST("api/member/auth/withdrawOrder/preFundInComeList")
    suspend fun queryPrepareAmountRevenueRecords(@Field("page") page: Int): Data<Page<PrepareAmountDetail>>

    /**
     * Unlike the other revenue queries, this one takes no page and returns a single response.
     */
    @POST("api/member/auth/withdrawOrder/allowanceIncome")
    suspend fun queryEnergyRevenueRecords(): Data<QueryEnergyRevenueResponse>


    companion object {
        // Null until the first get() call; afterwards holds the one shared proxy.
        private var instance: MemberApi? = null

        // Returns the cached proxy if present; otherwise creates it from ApiManager and stores it
        // through also, so later calls reuse that first instance.
        fun get(): MemberApi {
            instance?.let {
                return it
            }
            return ApiManager.get().create(MemberApi::class.java).also {
                instance = it
            }
        }
    }
}
