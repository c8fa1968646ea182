/*
 * Declares the Retrofit endpoint for paged messages filtered by type, with a lazily created shared
 * proxy.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Message
import com.valtatix.biaoyin.data.model.Page
import com.valtatix.biaoyin.data.source.remote.ApiManager
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MessageApi {

    @FormUrlEncoded
    @POST("api/member/auth/message/queryMessageByType")
    suspend fun queryMessageByType(
        @Field("page") page: Int,
        @Field("msgType") msgType: String
    ): Data<Page<Message>>


    companion object {
        // Accepted msgType values for queryMessageByType are kept here as constants.
        const val TYPE_SYSTEM = "system"
        const val TYPE_PROFIT = "profit"
        const val TYPE_NOTICE = "notice"

        private var instance: MessageApi? = null

        // Creates the proxy on first call, then always returns it.
        fun get(): MessageApi {
            instance?.let {
                return it
            }
            return ApiManager.get().create(MessageApi::class.java).also {
                instance = it
            }
        }
    }
}
