/*
 * Declares the live-streaming HTTP endpoints as a Retrofit interface. Each method maps to one POST
 * path and returns an unexecuted Call whose body is decoded as Data wrapping a typed payload.
 * Methods that take a params object send it as the request body through @Body. Form-encoded
 * methods send each argument as a named form field. The endpoints cover applying for, starting,
 * ending, deleting and polling lives, room moderation and reports, following anchors, room
 * commodity shelving and explanation, and paged home and anchor lists.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.Page
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LiveService {

    /**
     * The ApplyLiveParams object goes out as the request body, serialized by the converter
     * configured on the Retrofit instance.
     */
    @POST("api/live/auth/applyLive")
    fun applyLive(@Body params: ApplyLiveParams): Call<Data<ApplyLiveResponse>>

    /**
     * Both this and anchorLiveList decode a Page of Live. This one takes a body object, while
     * anchorLiveList sends anchorId and page as form fields.
     */
    @POST("api/live/anchor/auth/myLiveList")
    fun mineLiveList(@Body params: MineLiveParams): Call<Data<Page<Live>>>

    @FormUrlEncoded
    @POST("api/live/anchorLiveList")
    fun anchorLiveList(
        @Field("anchorId") anchorId: Long,
        @Field("page") page: Int,
    ): Call<Data<Page<Live>>>

    /**
     * The payload is typed Any, so no response shape is bound and callers only get the Data
     * wrapper's outcome.
     */
    @POST("api/live/anchor/auth/upShelfItemBatchInRoom")
    fun batchUpCommodity(@Body params: BatchUpCommodityParams): Call<Data<Any>>

    /**
     * Like the other body-based moderation and report calls below, the payload is decoded as Any.
     */
    @POST("api/live/anchor/auth/forbitChatInRoom")
    fun prohibitSpeak(@Body params: ProhibitSpeakParams): Call<Data<Any>>

    @POST("api/live/user/auth/addLiveReport")
    fun reportLive(@Body params: ReportLiveParams): Call<Data<Any>>

    @POST("api/live/user/auth/addChatRecord")
    fun reportChatMessage(@Body params: ReportChatMessageParams): Call<Data<Any>>

    @POST("api/live/getReportTypeList")
    fun queryReportType(): Call<Data<QueryLiveReportTypeResponse>>

    /**
     * The payload is decoded into LiveEndResponse, unlike deleteLive, which sends the same liveId
     * field but decodes Any.
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/endLive")
    fun endLive(
        @Field("liveId") liveId: Long
    ): Call<Data<LiveEndResponse>>

    @FormUrlEncoded
    @POST("api/live/anchor/auth/delete")
    fun deleteLive(
        @Field("liveId") liveId: Long
    ): Call<Data<Any>>

    /**
     * LiveStatusResponse carries a single Int, streamStatus, and this call is the only way shown
     * to read it.
     */
    @FormUrlEncoded
    @POST("api/live/queryStreamStatus")
    fun queryLiveStatus(
        @Field("liveId") liveId: Long
    ): Call<Data<LiveStatusResponse>>

    /**
     * Page numbering is left to the server; the Int is sent as-is as the page field.
     */
    @FormUrlEncoded
    @POST("api/live/findRecommendBroadcastList")
    fun homeLiveList(
        @Field("page") page: Int,
    ): Call<Data<HomeLiveListResponse>>

    @FormUrlEncoded
    @POST("api/live/user/auth/searchAttentionAnchorList")
    fun homeAttentionList(
        @Field("page") page: Int,
    ): Call<Data<HomeAttentionListResponse>>

    /**
     * This call and cancelAttention share the anchorId field and differ only by path, so they form
     * a follow and unfollow pair.
     */
    @FormUrlEncoded
    @POST("api/live/user/attentionAnchor")
    fun attentionAnchor(
        @Field("anchorId") anchorId: Long
    ): Call<Data<Any>>

    @FormUrlEncoded
    @POST("api/live/user/cancelAttention")
    fun cancelAttention(
        @Field("anchorId") anchorId: Long
    ): Call<Data<Any>>

    /**
     * The result nests a LiveStartInfo under live, which carries chatGroupId and pushUrl as
     * non-null Strings.
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/startLive")
    fun startLive(
        @Field("liveId") liveId: Long
    ): Call<Data<LiveStartResponse>>

    /***************************************主播个人主页****************************************/

    /***
     * 查询主播信息
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/getAnchorPorfile")
    fun queryAnchorHomeDetail(
        @Field("anchorId") anchorId: Long
    ): Call<Data<QueryAnchorHomeDetailResponse>>

    /**
     * 查询主播直播列表
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/getAnchorPorfileFinishLiveList")
    fun queryAnchorHomeLiveList(
        @Field("anchorId") anchorId: Long,
        @Field("page") page: Int,
    ): Call<Data<QueryAnchorHomeLiveListResponse>>

    /***************************************主播直播间****************************************/

    /***
     * 获取主播直播列表
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/getAnchorLiveList")
    fun queryAnchorLiveList(
        @Field("mid") mid: Long,
        @Field("page") page: Int,
    ): Call<Data<QueryAnchorLiveListResponse>>

    /***
     * 获取当前直播间的管理员列表
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/getRoomManagers")
    fun queryManagerList(
        @Field("liveId") liveId: Long,
    ): Call<Data<QueryManagerListResponse>>

    /**
     * 直播间所有讲解商品
     */
    @FormUrlEncoded
    @POST("api/live/findAllExplainItem")
    fun queryAllExplainCommodity(
        @Field("liveId") liveId: Long,
    ): Call<Data<QueryAllExplainCommodityResponse>>

    /**
     * 直播间商品的运营列表
     */
    @FormUrlEncoded
    @POST("api/live/liveAllItemList")
    fun queryLiveAllCommodity(
        @Field("liveId") liveId: Long,
    ): Call<Data<LiveAllCommodityResponse>>

    /**
     * 直播间正在讲解商品状态
     */
    @FormUrlEncoded
    @POST("api/live/findCurrentExplainItem")
    fun queryCurrentExplainCommodity(
        @Field("liveId") liveId: Long,
    ): Call<Data<QueryCurrentExplainCommodityResponse>>

    /**
     * 主播获取当前直播间商品列表
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/collectItemList")
    fun queryNotUpCommodity(
        @Field("page") page: Int,
        @Field("anchorId") anchorId: Long,
        @Field("liveId") liveId: Long,
        @Field("itemType") itemType:String
    ): Call<Data<Page<LiveCommodity>>>

    /**
     * 直播间商品讲解时间查询
     */
    @FormUrlEncoded
    @POST("api/live/findLiveItemGuideRel")
    fun queryExplainCommodityDuration(
        @Field("liveId") liveId: Long,
        @Field("itemId") itemId: Long,
    ): Call<Data<QueryExplainCommodityDurationResponse>>

    /**
     * 直播间设置管理或取消管理
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/setManager")
    fun setManager(
        @Field("liveId") liveId: Long,
        @Field("userId") userId: Long,
        @Field("setType") type: Int,
    ): Call<Data<Any>>

    /***
     * 查询最近发言列表
     */
    @FormUrlEncoded
    @POST("api/live/auth/lastCommentList")
    fun queryLastCommentList(
        @Field("liveId") liveId: Long,
    ): Call<Data<LastCommentResponse>>

    /***
     * 查询直播详情
     */
    @FormUrlEncoded
    @POST("api/live/auth/detail")
    fun queryLiveDetail(
        @Field("liveId") liveId: Long,
    ): Call<Data<LiveDetailResponse>>

    /***
     * 下架商品
     */
    @FormUrlEncoded
    @POST("api/live/anchor/auth/downShelfItemInRoom")
    fun downCommodity(
        @Field("liveId") liveId: Long,
        @Field("itemId") itemId: Long,
    ): Call<Data<Any>>

    /***
     * 预约直播
     */
    @FormUrlEncoded
    @POST("api/live/user/reservationLive")
    fun subscribeLive(
        @Field("liveId") liveId: Long,
    ): Call<Data<Any>>

    /**
     * 自营商品列表
     */
    @FormUrlEncoded
    @POST("api/item/item/findItemListBySelfSupportOrder")
    fun querySelfSupportCommodity(
        @Field("page") page: Int,
    ): Call<Data<Page<Commodity>>>

    /**
     * 供货商品列表
     */
    @FormUrlEncoded
    @POST("api/item/item/findItemListBySupplier")
    fun querySupplierCommodity(
        @Field("page") page: Int,
        @Field("supplierId") supplierId: Long,
    ): Call<Data<Page<Commodity>>>

    /**
     * 直播间事件上报
     */
    @POST("api/live/msg/auth/sendNoticeMsg")
    fun reportLiveEvent(@Body params: ReportLiveEventParams): Call<Data<Any>>


}
