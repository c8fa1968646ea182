/*
 * Declares member endpoints as suspend POST calls that a Retrofit client turns into HTTP requests,
 * each answered with a Data wrapper around its response type. Callers reach them through
 * UserApi.get(), which builds the implementation from ApiManager once and then reuses it. Calls
 * marked FormUrlEncoded send their arguments as form fields under the names in each Field
 * annotation, while the Body calls hand a whole object or map to the client's converter.
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.source.remote.ApiManager
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface UserApi {
    companion object {
        private var instance: UserApi? = null

        /**
         * Creates the implementation on the first call and returns the cached one afterwards, so
         * the cast never meets a null.
         */
        fun get(): UserApi {
            if (instance == null) {
                instance = ApiManager.get().create(UserApi::class.java)
            }

            return instance as UserApi
        }
    }

    @POST("api/member/login/loginByMobileAndVerificationCode")
    @FormUrlEncoded
    suspend fun phoneLogin(@Field("mobile") mobile: String, @Field("code") code: String): Data<LoginResponse>

    /**
     * Overloaded with the String version below. A Long argument picks this endpoint and a
     * LoginResponse, while a String picks the id-or-mobile lookup and a FindUserInfoResponse.
     */
    @POST("api/member/login/getMemberById")
    @FormUrlEncoded
    suspend fun findUserInfo(@Field("memberId") memberId: Long): Data<LoginResponse>

    /**
     * idOrMobile id或手机号
     */
    @POST("api/member/auth/member/getMemberByIdOrMobileStr")
    @FormUrlEncoded
    suspend fun findUserInfo(@Field("midOrMobileStr") idOrMobile: String): Data<FindUserInfoResponse>

    @POST("api/member/login/loginAPPByWxCode")
    @FormUrlEncoded
    suspend fun wechatLogin(@Field("code") code: String): Data<LoginResponse>

    @POST("api/member/verification/getVerificationCode")
    @FormUrlEncoded
    suspend fun getCode(@Field("mobile") mobile: String): Data<Any>

    @POST("api/member/auth/member/getUserInfoByToken")
    @FormUrlEncoded
    suspend fun autoLogin(@Field("token") token: String): Data<LoginResponse>

    /**
     * No form encoding is declared because this request carries no fields.
     */
    @POST("api/member/login/logout")
    suspend fun logout(): Data<Any>

    /**
     * The map goes to the converter as the request body, not as form fields, so its keys are sent
     * as given.
     */
    @POST("api/member/auth/member/updateMember")
    suspend fun updateUserInfo(@Body map: Map<String, String>): Data<LoginResponse>

    @POST("api/member/auth/member/update/frdInviteId")
    @FormUrlEncoded
    suspend fun editInviter(@Field("frdInviteId") inviteId: Long): Data<LoginResponse>

    @POST("api/member/auth/member/setMobile")
    @FormUrlEncoded
    suspend fun bindPhone(
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Data<LoginResponse>

    /**
     * Takes the old number with its code and the new number with its code, four form fields in
     * all.
     */
    @POST("api/member/auth/member/updateMobile")
    @FormUrlEncoded
    suspend fun updatePhone(
        @Field("oldMobile") oldMobile: String,
        @Field("oldCode") oldCode: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Data<LoginResponse>

    @POST("api/member/auth/verified/add")
    suspend fun addAuth(@Body authRequest: AuthRequest): Data<AuthResponse>

    /**
     * 查询指定用户的认证信息
     */
    @POST("api/member/auth/verified/queryMemberVerified")
    @FormUrlEncoded
    suspend fun queryAuthList(@Field("page") page: Int): Data<AuthListResponse>

    /**
     * 设置默认认证
     */
    @POST("api/member/auth/verified/setMemberVerifiedDefaultStatus")
    @FormUrlEncoded
    suspend fun applyDefaultAuth(@Field("memberVerifiedId") authId: Long): Data<Any>

    /**
     * 创建或修改收货地址
     */
    @POST("api/member/auth/member/addOrUpdateMemberAddress")
    suspend fun addOrUpdateAddress(@Body address: AddressInfo): Data<AddressResponse>

    /**
     * 查询指定用户收货地址列表
     */
    @POST("api/member/auth/member/searchMemberAddressByMemberId")
    @FormUrlEncoded
    suspend fun queryAddressList(@Field("memberId") memberId: Long): Data<AddressListResponse>

    /**
     * 修改为默认收货地址
     */
    @POST("api/member/auth/member/updateMemberDefaultAddress")
    @FormUrlEncoded
    suspend fun applyDefaultAddress(@Field("memberAddressId") addressId: Long): Data<Any>

    /**
     * 根据收货地址ID删除收货地址
     */
    @POST("api/member/auth/member/deleteMemberAddressById")
    @FormUrlEncoded
    suspend fun deleteAddress(@Field("addressId") addressId: Long): Data<Any>

}
