/*
 * Retrofit interface for the face host: queryFaceId sends GetFaceIdParams as a JSON POST body and
 * returns a BaseResponse that wraps GetFaceIdResult.
 */
package com.valtatix.biaoyin.ui.face

import com.webank.normal.net.BaseResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface FaceVerifyApi {

    /**
     * 请求FaceId
     */
    @Headers("Content-Type:application/json;charset=UTF-8")
    @POST("api/server/getfaceid")
    fun queryFaceId(@Body faceId: GetFaceIdParams): Call<BaseResponse<GetFaceIdResult>>


}
