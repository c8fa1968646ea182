/*
 * Declares the Retrofit endpoints behind the user requests; each method returns an unexecuted Call
 * whose reply is wrapped in Data<T>. Most methods are @FormUrlEncoded and send each argument as a
 * named @Field. updateUserInfo, addOrUpdateAddress and addAuth send a @Body instead, and logout
 * sends nothing. Every endpoint is a POST whose path has no leading slash, so it resolves against
 * the base URL of the Retrofit instance that creates the service.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.model.Data
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * 用户服务
 */
interface UserService {

    /**1 登录***************************************************************************************/

    //region 登录

    /**
     * 功能:自动登录
     * 参数:token 标识
     */
    @FormUrlEncoded
    @POST("api/member/auth/member/getUserInfoByToken")
    fun autoLogin(@Field("token") token: String): Call<Data<LoginResponse>>

    /**
     * 功能:手机号登录
     * 参数:mobile 手机号
     *      code 验证码
     */
    @FormUrlEncoded
    @POST("api/member/login/loginByMobileAndVerificationCode")
    fun phoneLogin(@Field("mobile") mobile: String, @Field("code") code: String): Call<Data<LoginResponse>>

    /**
     * 功能:微信登录
     * 参数:code 微信Code
     */
    @FormUrlEncoded
    @POST("api/member/login/loginAPPByWxCode")
    fun wechatLogin(@Field("code") code: String): Call<Data<LoginResponse>>

    /**
     * 功能:绑定手机号
     * 参数:mobile 手机号
     *      code 验证码
     */
    @FormUrlEncoded
    @POST("api/member/auth/member/setMobile")
    fun bindPhone(@Field("mobile") mobile: String, @Field("code") code: String): Call<Data<LoginResponse>>

    /**
     * 功能:更换手机号
     * 参数:oldMobile 原手机号
     *      oldCode 原手机验证码
     *      mobile 新手机号
     *      code 新手机验证码
     */
    @FormUrlEncoded
    @POST("api/member/auth/member/updateMobile")
    fun updatePhone(
        @Field("oldMobile") oldMobile: String,
        @Field("oldCode") oldCode: String,
        @Field("mobile") mobile: String,
        @Field("code") code: String
    ): Call<Data<LoginResponse>>

    /**
     * 功能:获取验证码
     * 参数:mobile 手机号
     */
    @FormUrlEncoded
    @POST("api/member/verification/getVerificationCode")
    fun getCode(@Field("mobile") mobile: String): Call<Data<Any>>

    /**
     * 功能:修改用户邀请人
     * 参数:frdInviteId 所输入的邀请码
     */
    @FormUrlEncoded
    @POST("api/member/auth/member/update/frdInviteId")
    fun editInviter(@Field("frdInviteId") inviteId: Long): Call<Data<LoginResponse>>

    /**
     * The two findUserInfo overloads differ by parameter type; this Long one posts memberId and
     * returns LoginResponse.
     */
    @FormUrlEncoded
    @POST("api/member/login/getMemberById")
    fun findUserInfo(@Field("memberId") memberId: Long): Call<Data<LoginResponse>>

    /**
     * The String overload posts its argument under midOrMobileStr, a name unlike the parameter's,
     * and returns FindUserInfoResponse.
     */
    @FormUrlEncoded
    @POST("api/member/auth/member/getMemberByIdOrMobileStr")
    fun findUserInfo(@Field("midOrMobileStr") idOrMobile: String): Call<Data<FindUserInfoResponse>>

    /**
     * 功能:更新用户信息
     */
    @POST("api/member/auth/member/updateMember")
    fun updateUserInfo(@Body map: Map<String, String>): Call<Data<LoginResponse>>

    /**
     * 功能:登出
     */
    @POST("api/member/login/logout")
    fun logout(): Call<Data<Any>>

    //endregion

    /**
     * 功能:添加或更新用户收货地址
     */
    @POST("api/member/auth/member/addOrUpdateMemberAddress")
    fun addOrUpdateAddress(@Body address: AddressInfo): Call<Data<AddressResponse>>

    /**
     * 功能:查询用户收货地址列表
     * 参数:memberId 用户ID
     */
    @FormUrlEncoded
    @POST("api/member/auth/member/searchMemberAddressByMemberId")
    fun queryAddressList(@Field("memberId") memberId: Long): Call<Data<AddressListResponse>>

    /**
     * Removes one address, identified by the addressId form field.
     */
    @FormUrlEncoded
    @POST("api/member/auth/member/deleteMemberAddressById")
    fun deleteAddress(@Field("addressId") addressId: Long): Call<Data<Any>>

    @FormUrlEncoded
    @POST("api/member/auth/member/updateMemberDefaultAddress")
    fun applyDefaultAddress(@Field("memberAddressId")  addressId: Long): Call<Data<Any>>

    /**
     * 功能:查询用户认证信息列表
     */
    @FormUrlEncoded
    @POST("api/member/auth/verified/queryMemberVerified")
    fun queryAuthList(@Field("page") page: Int): Call<Data<AuthListResponse>>

    @POST("api/member/auth/verified/add")
    fun addAuth(@Body authRequest: AuthRequest): Call<Data<AuthResponse>>

    /**
     * authId is sent under the memberVerifiedId form field.
     */
    @FormUrlEncoded
    @POST("api/member/auth/verified/setMemberVerifiedDefaultStatus")
    fun applyDefaultAuth(@Field("memberVerifiedId") authId: Long): Call<Data<Any>>

}
