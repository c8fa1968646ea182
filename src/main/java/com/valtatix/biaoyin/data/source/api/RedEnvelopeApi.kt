/*
 * Declares Retrofit POST endpoints for live red envelopes, keyed by a live id or a red envelope
 * id, each a suspend call wrapping its reply in Data. Callers reach the interface through get(),
 * which builds one proxy from ApiManager on first use and reuses it afterwards.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeBasicInfo
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.source.remote.ApiManager
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RedEnvelopeApi {
    companion object {
        /**
         * Type and status codes are plain Int constants, so callers work with the raw numbers.
         */
        const val TYPE_NORMAL: Int = 1

        const val TYPE_RANDOM: Int = 2

        const val CHANNEL_LIVE: String = "live"

        const val STATUS_NOT_START: Int = 1

        const val STATUS_PROGRESS: Int = 2

        const val STATUS_END: Int = 3

        /**
         * Holds the one proxy shared by every get() call; it stays null until the first call.
         */
        private var instance: RedEnvelopeApi? = null

        fun get(): RedEnvelopeApi {
            return instance
                    ?: (ApiManager.get().create(RedEnvelopeApi::class.java).also {
                        instance = it
                    })
        }
    }

    /**
     * The form-encoded calls send their single id as a field named liveId or redbagId.
     */
    @POST("api/promotion/redbag/auth/returnRedbagStatus")
    @FormUrlEncoded
    suspend fun queryStatus(@Field("liveId") liveId: Long): Data<RedEnvelopeStatusResponse>

    @POST("api/promotion/redbag/auth/sign/createRedbag")
    suspend fun create(@Body params: RedEnvelopeBasicInfo): Data<CreateRedEnvelopeResponse>

    @POST("api/promotion/redbagMember/auth/sign/addRedbagMemberDO")
    @FormUrlEncoded
    suspend fun receive(@Field("redbagId") id: Long): Data<RedEnvelopeReceiveResponse>

    @POST("api/promotion/redbagMember/auth/listAddRedbagMemberDO")
    @FormUrlEncoded
    suspend fun queryReceiveList(@Field("redbagId") id: Long): Data<RedEnvelopeReceiveListResponse>

    @POST("api/promotion/redbagMember/auth/judgeReceiveRedbag")
    @FormUrlEncoded
    suspend fun checkReceiveStatus(@Field("redbagId") id: Long): Data<CheckReceiveStatusResponse>
}
