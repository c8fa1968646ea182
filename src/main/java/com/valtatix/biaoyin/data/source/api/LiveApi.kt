/*
 * Declares live-room and commodity endpoints as Retrofit suspend functions, each a POST whose
 * reply is decoded into Data<T>, with Data<Any> where the payload is left untyped. Methods marked
 * @FormUrlEncoded send their arguments as @Field name=value pairs, while @Body methods send one
 * params object through whatever converter ApiManager's Retrofit uses. The companion creates the
 * proxy lazily through ApiManager.get().create and caches it, so callers obtain it with
 * LiveApi.get() and invoke the methods from a coroutine.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiManager
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Silences unused-declaration warnings for this interface and its members.
 */
@Suppress("unused")
interface LiveApi {
    companion object {
        /**
         * Proxy cache, null until get() first stores one.
         */
        private var instance: LiveApi? = null
        /**
         * Plain string constants for callers to reference; no method in this interface reads them.
         */
        const val TYPE_PLATFORM = ""
        const val TYPE_SUPPLIER = "collect"

        /**
         * Returns the cached proxy, or on the first call asks ApiManager's Retrofit to build one
         * and stores it through also before returning it, so later calls reuse that same proxy.
         */
        fun get(): LiveApi {
            return instance ?: ApiManager.get().create(
                LiveApi::class.java
            ).also {
                instance = it
            }
        }
    }

    @POST("api/live/selectLiveCategoryList")
    suspend fun queryHomeLiveCategoryList(): Data<HomeLiveCategoryResponse>

    @FormUrlEncoded
    @POST("api/live/findRecommendBroadcastAndCustomContentList")
    suspend fun queryHomeLiveList(
        @Field("page") page: Int, // 页码
        @Field("liveCategoryId") categoryId: Long,
    ): Data<HomeLiveListByCategoryResponse>

    @FormUrlEncoded
    @POST("api/live/auth/selectMyAttentionLivePageList")
    suspend fun queryHomeAttentionLiveList(
        @Field("page") page: Int, // 页码
    ): Data<HomeAttentionLiveResponse>

    @FormUrlEncoded
    @POST("api/live/selectAllReservationLivePageList")
    suspend fun queryHomeWonderfulTrailerList(
        @Field("page") page: Int, // 页码
    ): Data<HomeWonderfulTrailerResponse>

    /**
     * The only form query here that also sends pageSize, letting the caller set the page length.
     */
    @FormUrlEncoded
    @POST("api/live/user/auth/searchAttentionAnchorList")
    suspend fun homeAttentionList(
        @Field("page") page: Int, // 页码
        @Field("pageSize") pageSize: Int, // 每页数量
    ): Data<HomeAttentionListResponse>

    @FormUrlEncoded
    @POST("api/live/findRecommendBroadcastList")
    suspend fun homeLiveList(
        @Field("page") page: Int, // 页码
    ): Data<HomeLiveListResponse>

    @FormUrlEncoded
    @POST("api/live/selectProgressAndFinishLivePageList")
    suspend fun queryScrollLiveList(
        @Field("liveId") liveId: Long,  // 直播ID
        @Field("page") page: Int, // 页码
    ): Data<ScrollLiveListResponse>

    @FormUrlEncoded
    @POST("api/live/auth/detail")
    suspend fun queryLiveDetail(
        @Field("liveId") liveId: Long,  // 直播ID
    ): Data<LiveDetailResponse>

    /**
     * attentionAnchor and cancelAttention take the same anchorId field and return Data<Any>, so
     * callers can only inspect the Data wrapper.
     */
    @FormUrlEncoded
    @POST("api/live/user/attentionAnchor")
    suspend fun attentionAnchor(
        @Field("anchorId") anchorId: Long, // 主播id
    ): Data<Any>

    @FormUrlEncoded
    @POST("api/live/user/cancelAttention")
    suspend fun cancelAttention(
        @Field("anchorId") anchorId: Long, // 主播id
    ): Data<Any>

    @FormUrlEncoded
    @POST("api/live/queryStreamStatus")
    suspend fun queryLiveStatus(
        @Field("liveId") liveId: Long, // 直播id
    ): Data<LiveStatusResponse>

    @POST("api/live/user/auth/addChatRecord")
    suspend fun reportChatMessage(@Body params: ReportChatMessageParams): Data<Any>

    @POST("api/live/getReportTypeList")
    suspend fun queryReportType(): Data<QueryLiveReportTypeResponse>

    @POST("api/live/user/auth/addLiveReport")
    suspend fun reportLive(@Body params: ReportLiveParams): Data<Any>

    @POST("api/live/msg/auth/sendNoticeMsg")
    suspend fun reportLiveEvent(@Body params: ReportLiveEventParams): Data<Any>

    @FormUrlEncoded
    @POST("api/live/user/reservationLive")
    suspend fun subscribeLive(
        @Field("liveId") liveId: Long, // 直播id
    ): Data<Any>

    /**
     * Decodes into LastCommentResponse, whose lastCommentList may be null, so callers must handle
     * a missing list.
     */
    @FormUrlEncoded
    @POST("api/live/auth/lastCommentList")
    suspend fun queryLastCommentList(
        @Field("liveId") liveId: Long, // 直播id
    ): Data<LastCommentResponse>

    @POST("api/live/anchor/auth/forbitChatInRoom")
    suspend fun prohibitSpeak(@Body params: ProhibitSpeakParams): Data<Any>

    @FormUrlEncoded
    @POST("api/live/anchor/auth/getRoomManagers")
    suspend fun queryManagerList(
        @Field("liveId") liveId: Long, // 直播id
    ): Data<QueryManagerListResponse>

    /**
     * type is sent as setType in decimal text; this interface does not limit it to particular
     * values.
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/setManager")
    suspend fun setManager(
        @Field("liveId") liveId: Long, // 直播id
        @Field("userId") userId: Long, // 要设置的用户id
        @Field("setType") type: Int,   // 设置类型
    ): Data<Any>

    /**
     * These commodity queries use the api/item prefix and return Page<Commodity> rather than a
     * live-specific response type.
     */
    @FormUrlEncoded
    @POST("api/item/item/findItemListBySelfSupportOrder")
    suspend fun querySelfSupportCommodity(
        @Field("page") page: Int, // 页码
    ): Data<Page<Commodity>>

    @FormUrlEncoded
    @POST("api/item/item/findItemListBySupplier")
    suspend fun querySupplierCommodity(
        @Field("page") page: Int, // 页码
        @Field("supplierId") supplierId: Long, // 供应商id
    ): Data<Page<Commodity>>

    /**
     * This and the next two take only liveId, each decoding into its own response type.
     */
    @FormUrlEncoded
    @POST("api/live/liveAllItemList")
    suspend fun queryLiveAllCommodity(@Field("liveId") liveId: Long): Data<LiveAllCommodityResponse>

    @FormUrlEncoded
    @POST("api/live/findAllExplainItem")
    suspend fun queryAllExplainCommodity(@Field("liveId") liveId: Long): Data<QueryAllExplainCommodityResponse>

    @FormUrlEncoded
    @POST("api/live/findCurrentExplainItem")
    suspend fun queryCurrentExplainCommodity(@Field("liveId") liveId: Long): Data<QueryCurrentExplainCommodityResponse>

    /**
     * Identifies one commodity within one live by sending both liveId and itemId.
     */
    @FormUrlEncoded
    @POST("api/live/findLiveItemGuideRel")
    suspend fun queryExplainCommodityDuration(
        @Field("liveId") liveId: Long,
        @Field("itemId") itemId: Long,
    ): Data<QueryExplainCommodityDurationResponse>

    /**
     * Sends one liveId and itemId pair as form fields; batchUpCommodity below takes a
     * BatchUpCommodityParams body instead.
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/downShelfItemInRoom")
    suspend fun downCommodity(
        @Field("liveId") liveId: Long,
        @Field("itemId") itemId: Long,
    ): Data<Any>

    @FormUrlEncoded
    @POST("api/live/anchor/auth/getAnchorPorfileFinishLiveList")
    suspend fun queryAnchorHomeLiveList(
        @Field("anchorId") anchorId: Long,
        @Field("page") page: Int,
    ): Data<QueryAnchorHomeLiveListResponse>

    /**
     * Sends the anchor under the field name mid, not anchorId as queryAnchorHomeLiveList does.
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/getAnchorLiveList")
    suspend fun queryAnchorLiveList(
        @Field("mid") mid: Long,
        @Field("page") page: Int,
    ): Data<QueryAnchorLiveListResponse>

    @FormUrlEncoded
    @POST("api/live/anchor/auth/getAnchorPorfile")
    suspend fun queryAnchorHomeDetail(@Field("anchorId") anchorId: Long): Data<QueryAnchorHomeDetailResponse>

    /**
     * Four form fields, with itemType sent as given; the result is a Page of LiveCommodity.
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/collectItemList")
    suspend fun queryNotUpCommodity(
        @Field("page") page: Int,
        @Field("anchorId") anchorId: Long,
        @Field("liveId") liveId: Long,
        @Field("itemType") itemType: String,
    ): Data<Page<LiveCommodity>>

    @POST("api/live/anchor/auth/upShelfItemBatchInRoom")
    suspend fun batchUpCommodity(@Body params: BatchUpCommodityParams): Data<Any>

    /**
     * Returns the same Page<Live> shape as anchorLiveList, but takes its arguments as a
     * MineLiveParams body.
     */
    @POST("api/live/anchor/auth/myLiveList")
    suspend fun mineLiveList(@Body params: MineLiveParams): Data<Page<Live>>

    @FormUrlEncoded
    @POST("api/live/anchor/auth/delete")
    suspend fun deleteLive(@Field("liveId") liveId: Long): Data<Any>

    @POST("api/live/auth/applyLive")
    suspend fun applyLive(@Body params: ApplyLiveParams): Data<ApplyLiveResponse>

    @FormUrlEncoded
    @POST("api/live/anchor/auth/startLive")
    suspend fun startLive(@Field("liveId") liveId: Long): Data<LiveStartResponse>

    @FormUrlEncoded
    @POST("api/live/anchor/auth/endLive")
    suspend fun endLive(@Field("liveId") liveId: Long): Data<LiveEndResponse>

    @FormUrlEncoded
    @POST("api/live/anchorLiveList")
    suspend fun anchorLiveList(
        @Field("anchorId") anchorId: Long,
        @Field("page") page: Int,
    ): Data<Page<Live>>
}
