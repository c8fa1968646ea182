/*
 * Declares the Retrofit form-encoded POST that fetches one page of messages of a given type,
 * wrapped in Data.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Message
import com.valtatix.biaoyin.data.model.Page
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface MessageService {
    /**
     * page and msgType travel as form fields in the body, not as query parameters.
     */
    @POST("api/member/auth/message/queryMessageByType")
    @FormUrlEncoded
    fun queryMessageByType(
        @Field("page") page: Int,
        @Field("msgType") msgType: String
    ): Call<Data<Page<Message>>>
}
