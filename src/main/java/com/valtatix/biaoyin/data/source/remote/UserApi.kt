/*
 * Exposes user login, profile, address and verification requests as callback-style methods. Each
 * method builds a Retrofit Call from the current UserService and hands it, with the caller's
 * ApiCallback, to execute inherited from ApiExecute. Callers reach one shared object through the
 * companion's get(), and onHostChanged() swaps in a fresh service from ApiManager. The three
 * profile updates share the single updateUserInfo endpoint and differ only in which key they put
 * beside udid.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.AddressInfo

/**
 * 用户服务
 */
class UserApi : ApiExecute() {

    /**
     * Reassigned by onHostChanged(), so each method reads it at call time rather than holding its
     * own reference.
     */
    private var api: UserService

    /**
     * Runs during construction, so the service exists before any request method can be called.
     */
    init {
        api = createApi()
    }

    private fun createApi(): UserService {
        return ApiManager.get().create(UserService::class.java)
    }

    /**
     * Keeps the same UserApi object but rebuilds its service from ApiManager; only Calls built
     * after this use the new service.
     */
    fun onHostChanged() {
        api = createApi()
    }

    //region 登录

    /**
     * 功能:自动登录
     */
    fun autoLogin(token: String, callback: ApiCallback<LoginResponse>) {
        // Unlike the other methods, this passes false as execute's third argument instead of using
        // the two-argument form.
        val call = api.autoLogin(token)
        execute(call, callback, false)
    }

    /**
     * 功能:手机号登录
     */
    fun phoneLogin(
        mobile: String,
        code: String,
        callback: ApiCallback<LoginResponse>
    ) {
        val call = api.phoneLogin(mobile, code)
        execute(call, callback)
    }

    /**
     * 功能:微信登录
     */
    fun wechatLogin(code: String, callback: ApiCallback<LoginResponse>) {
        val call = api.wechatLogin(code)
        execute(call, callback)
    }

    /**
     * 功能:绑定手机号
     */
    fun bindPhone(
        mobile: String,
        code: String,
        callback: ApiCallback<LoginResponse>
    ) {
        val call = api.bindPhone(mobile, code)
        execute(call, callback)
    }

    /**
     * 功能:更换手机号
     */
    fun updatePhone(
        oldMobile: String,
        oldCode: String,
        mobile: String,
        code: String,
        callback: ApiCallback<LoginResponse>
    ) {
        val call = api.updatePhone(oldMobile, oldCode, mobile, code)
        execute(call, callback)
    }

    /**
     * 功能:获取验证码
     */
    fun getCode(mobile: String, callback: ApiCallback<Any>) {
        val call = api.getCode(mobile)
        execute(call, callback)
    }

    /**
     * 功能:编辑邀请人
     */
    fun editInviter(inviteId: Long, callback: ApiCallback<LoginResponse>) {
        val call = api.editInviter(inviteId)
        execute(call, callback)
    }

    /**
     * 功能:获取用户信息
     * api/member/login/getMemberById
     */
    fun findUserInfo(
        memberId: Long,
        callback: ApiCallback<LoginResponse>
    ) {
        val call = api.findUserInfo(memberId)
        execute(call, callback)
    }

    /**
     * 功能:获取用户信息
     * api/member/auth/member/getMemberByIdOrMobileStr
     */
    fun findUserInfo(
        idOrMobile: String,
        callback: ApiCallback<FindUserInfoResponse>
    ) {
        // Chosen over the Long overload when the argument is a String, and its callback receives
        // FindUserInfoResponse instead of LoginResponse.
        val call = api.findUserInfo(idOrMobile)
        execute(call, callback)
    }

    /**
     * 功能:更新用户头像
     */
    fun updateUserAvatar(
        userId: Long,
        avatarUrl: String,
        callback: ApiCallback<LoginResponse>
    ) {
        // The body map holds only the user id under udid and the one changed field, so userId 42
        // is sent as "42" beside avatar.
        val params = mutableMapOf<String, String>()
        params["udid"] = userId.toString()
        params["avatar"] = avatarUrl
        val call = api.updateUserInfo(params)
        execute(call, callback)
    }

    /**
     * 功能:更新用户微信账号
     */
    fun updateUserWechatAccount(
        userId: Long,
        wechatAccount: String,
        callback: ApiCallback<LoginResponse>
    ) {
        // Same body shape as the avatar update, with the account under weiXin.
        val params = mutableMapOf<String, String>()
        params["udid"] = userId.toString()
        params["weiXin"] = wechatAccount
        val call = api.updateUserInfo(params)
        execute(call, callback)
    }

    /**
     * 功能:更新用户昵称
     */
    fun updateUserNickName(
        userId: Long,
        nickName: String,
        callback: ApiCallback<LoginResponse>
    ) {
        // Same body shape again, with the name under nickName.
        val params = mutableMapOf<String, String>()
        params["udid"] = userId.toString()
        params["nickName"] = nickName
        val call = api.updateUserInfo(params)
        execute(call, callback)
    }

    /**
     * 功能:登出
     */
    fun logout(callback: ApiCallback<Any>) {
        val call = api.logout()
        execute(call, callback)
    }

    companion object {
        /**
         * Its getter creates a UserApi on the first read and returns that same object on every
         * later read.
         */
        private var instance: UserApi? = null
            get() {
                if (null == field) {
                    field = UserApi()
                }
                return field
            }

        /**
         * The getter assigns a new UserApi whenever the field is null, so the !! here cannot
         * throw.
         */
        fun get() = instance!!
    }//endregion

    //region 地址

    /**
     * 功能:添加或更新用户收货地址
     */
    fun addOrUpdateAddress(
        address: AddressInfo,
        callback: ApiCallback<AddressResponse>
    ) {
        // Sends the whole AddressInfo as the request body rather than as separate form fields.
        val call = api.addOrUpdateAddress(address)
        execute(call, callback)
    }

    /**
     * 功能:查询用户收货地址列表
     */
    fun queryAddressList(
        memberId: Long,
        callback: ApiCallback<AddressListResponse>
    ) {
        val call = api.queryAddressList(memberId)
        execute(call, callback)
    }

    /**
     * 功能:删除用户收货地址
     */
    fun deleteAddress(addressId: Long, callback: ApiCallback<Any>) {
        val call = api.deleteAddress(addressId)
        execute(call, callback)
    }

    /**
     * 功能:设置默认地址
     */
    fun applyDefaultAddress(addressId: Long, callback: ApiCallback<Any>) {
        val call = api.applyDefaultAddress(addressId)
        execute(call, callback)
    }

    /**
     * 功能:查询用户认证信息列表
     */
    fun queryAuthList(
        page: Int,
        callback: ApiCallback<AuthListResponse>
    ) {
        // page goes straight into the form field with no range check here.
        val call = api.queryAuthList(page)
        execute(call, callback)
    }

    /**
     * 功能:添加用户认证信息
     */
    fun addAuth(
        authRequest: AuthRequest,
        callback: ApiCallback<AuthResponse>
    ) {
        val call = api.addAuth(authRequest)
        execute(call, callback)
    }

    /**
     * 功能:设置默认认证信息
     */
    fun applyDefaultAuth(authId: Long, callback: ApiCallback<Any>) {
        val call = api.applyDefaultAuth(authId)
        execute(call, callback)
    }//endregion
}
