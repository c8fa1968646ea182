/*
 * Keeps the signed-in user and token in memory, mirrors the user into local preferences as JSON,
 * and runs the login, phone-binding and logout requests. Each login path sends its request through
 * UserApi and passes a successful response to handleUserInfo, which stores the member, notifies
 * the caller, starts the SDK and login tasks, and reports a login event. loadAccountInfo restores
 * the stored user from preferences. logout clears memory and preferences once the request ends,
 * whatever the result. The level checks compare the user's numeric level with the companion
 * constants, and the companion also hands out a shared instance.
 */
package com.valtatix.biaoyin.ui.user

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.TaskManager
import com.valtatix.biaoyin.data.model.AddressInfo
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.util.MiaoXiLog
import com.google.gson.reflect.TypeToken

class UserManager {

    /**
     * Null means no account has been saved or loaded. Every level and id helper below falls back
     * to a default in that case.
     */
    var user: User? = null
    /**
     * Kept in step with user.token by saveUser and loadAccountInfo. It is set to "" rather than
     * null when the user has no token.
     */
    var token = ""

    var address: AddressInfo? = null

    @JvmName("currentAddress")
    fun getAddress() = address

    @JvmName("applyAddress")
    fun setAddress(address: AddressInfo?) { this.address = address }

    /**
     * Set before each login request so that reportLoginEvent can tag the outcome. bindPhone leaves
     * it unchanged, so its report carries the flag from the last login.
     */
    private var isPhoneLogin = false

    /**
     * Updates the in-memory user and token and then persists the whole user as JSON, so
     * loadAccountInfo can rebuild the same state later.
     */
    fun saveUser(user: User) {
        this.user = user
        token = user.token ?: ""

        Xml.get().user = user.toJson()
    }

    /**
     * If reading or parsing the stored JSON throws, the exception is swallowed and user and token
     * keep their previous values.
     */
    fun loadAccountInfo() {
        try {
            val prefs = Xml.get()
            user = GSON.fromJson<User>(prefs.user, object : TypeToken<User>() {}.type)
            val pToken = user?.token
            token = if (pToken.isNullOrEmpty()) "" else pToken
            MiaoXiLog.d("Read account info: ${prefs.user}")
        } catch (e: Exception) {
        }
    }

    /**
     * Defers to the User object itself. With no user it reports false.
     */
    fun isLogin() = user?.isLogin() ?: false

    /** isLogin() for callers that read it as a property. */
    val isLogin: Boolean
        @JvmName("isLoginValue") get() = isLogin()

    @JvmName("currentUser")
    fun getUser() = user

    /** Replaces the saved user (and its token) as a fresh login would. */
    @JvmName("applyUser")
    fun setUser(user: User) = saveUser(user)

    @JvmName("currentToken")
    fun getToken() = token

    /**
     * Returns 0 when no user is loaded. isOneself relies on this because it rejects ids that are 0
     * or less.
     */
    fun userId() = user?.userId ?: 0L

    fun userLevel() = user?.level ?: 0

    fun isSupplier() = user?.supplier ?: false

    /**
     * With no user, userLevel() is 0, so an absent user counts as a tourist. A prepared anchor at
     * level 11 is not a tourist.
     */
    fun isTourists() = userLevel() < USER_LEVEL_ANCHOR

    val isTourists: Boolean
        @JvmName("isTouristsValue") get() = isTourists()

    /**
     * 是否新增主播
     */
    fun isPrepareAnchor() = user?.level == USER_LEVEL_ANCHOR_PREPARE

    /**
     * 是否支持新增主播
     */
    fun isSupportPrepareAnchor() = user?.canPayOneYuanOrder ?: false

    /**
     * 当前用户是否可以开直播
     */
    val isCanUseLive get() = userLevel() >= USER_LEVEL_ANCHOR && userLevel() != USER_LEVEL_ANCHOR_PREPARE

    fun isAnchormanAbove() = userLevel() >= USER_LEVEL_AGENT

    fun isMCN() = userLevel() >= USER_LEVEL_MCN

    val isMCN: Boolean
        @JvmName("isMCNValue") get() = isMCN()

    /**
     * The id > 0 guard stops id 0 from matching the default userId() returned when signed out.
     */
    fun isOneself(id: Long) = id > 0L && id == userId()

    /**
     * True only when the user has a positive frdInviteId. Null and 0 both give false.
     */
    fun existInviteInfo() = (user?.frdInviteId ?: 0L) > 0L

    fun autoLogin(token: String, callback: ApiCallback<LoginResponse>? = null) {
        isPhoneLogin = false
        UserApi.get().autoLogin(token, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(data: LoginResponse?) {
                super.onSuccess(data)
                handleUserInfo(data, callback)
            }

            override fun onFailure(code: String?, message: String?, error: Throwable?) {
                super.onFailure(code, message, error)
                callback?.onFailure(code, message, error)
                reportLoginEvent(false)
            }

            override fun end() {
                callback?.end()
            }
        })
    }

    fun wechatLogin(code: String?, callback: ApiCallback<LoginResponse>? = null) {
        isPhoneLogin = false
        UserApi.get().wechatLogin(code ?: "", object : ApiCallback<LoginResponse>() {
            override fun onSuccess(data: LoginResponse?) {
                super.onSuccess(data)
                handleUserInfo(data, callback)
            }

            override fun onFailure(code: String?, message: String?, error: Throwable?) {
                super.onFailure(code, message, error)
                callback?.onFailure(code, message, error)
                reportLoginEvent(false)
            }

            override fun end() {
                callback?.end()
            }
        })
    }

    fun phoneLogin(phone: String, code: String, callback: ApiCallback<LoginResponse>? = null) {
        isPhoneLogin = true
        UserApi.get().phoneLogin(phone, code, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(data: LoginResponse?) {
                super.onSuccess(data)
                handleUserInfo(data, callback)
            }

            override fun onFailure(code: String?, message: String?, error: Throwable?) {
                super.onFailure(code, message, error)
                callback?.onFailure(code, message, error)
                reportLoginEvent(false)
            }

            override fun end() {
                callback?.end()
            }
        })
    }

    /**
     * Reuses handleUserInfo, so a successful bind replaces the saved user just as a login does. A
     * failure does not report a login event.
     */
    fun bindPhone(phone: String, code: String, callback: ApiCallback<LoginResponse>? = null) {
        UserApi.get().bindPhone(phone, code, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(data: LoginResponse?) {
                super.onSuccess(data)

                handleUserInfo(data, callback)
            }

            override fun onFailure(code: String?, message: String?, error: Throwable?) {
                super.onFailure(code, message, error)
                callback?.onFailure(code, message, error)
            }

            override fun end() {
                callback?.end()
            }
        })
    }

    /**
     * Fails the caller with code "-1" when the response or its member is missing. The user is
     * saved before callback.onSuccess, so the caller already sees the logged-in state. The SDK,
     * login task and event report run after the callback.
     */
    private fun handleUserInfo(data: LoginResponse?, callback: ApiCallback<LoginResponse>? = null) {
        val userInfo = data?.member
        if (data == null || userInfo == null) {
            callback?.onFailure("-1", "", null)
            return
        }

        saveUser(userInfo)

        callback?.onSuccess(data)

        Sdk.get().lazy(App.context, userInfo)

        TaskManager.get().startLoginTask(App.context)

        reportLoginEvent(true)
    }

    /**
     * Identifies the user by mobile number when there is one, and otherwise by userId. After a
     * failed first login, user is null and the id sent is "0".
     */
    private fun reportLoginEvent(isSuccess: Boolean) {
        EventReport.get().login(user?.mobile ?: userId().toString(), isPhoneLogin, isSuccess)
    }

    /**
     * clearUser runs in end() rather than onSuccess, so local state is wiped even when the server
     * call fails. It runs before the caller's end().
     */
    fun logout(callback: ApiCallback<Any>? = null) {
        UserApi.get().logout(object : ApiCallback<Any>() {

            override fun onSuccess(data: Any?) {
                super.onSuccess(data)
                callback?.onSuccess(data)
            }

            override fun onFailure(code: String?, message: String?, error: Throwable?) {
                super.onFailure(code, message, error)
                callback?.onFailure(code, message, error)
            }

            override fun end() {
                clearUser()
                callback?.end()
            }
        })
    }

    private fun clearUser() {
        // This must run before user is set to null, because userId() still has to return the real
        // id for the push alias to be unbound.
        Sdk.get().bindUmengPushAlias(App.context, false, userId().toLong().toString())
        Sdk.get().logout()

        address = null

        user = null

        token = ""

        // Clears the stored preferences, so a later loadAccountInfo finds no saved user.
        Xml.get().clear()

        TaskManager.get().saveAdvertisementImage(null)
    }

    companion object {

        /**
         * 1：游客
         */
        const val USER_LEVEL_TOURISTS = 1

        /**
         * 10：主播
         */
        const val USER_LEVEL_ANCHOR = 10

        /**
         * 11：预备主播
         */
        const val USER_LEVEL_ANCHOR_PREPARE = 11

        /**
         * 20：代理
         */
        const val USER_LEVEL_AGENT = 20

        /**
         * 30：mcn成员
         */
        const val USER_LEVEL_MCN = 30

        /**
         * Static form of isTourists, for a level that is not the current user's.
         */
        fun isTourists(level: Int) = level < UserManager.USER_LEVEL_ANCHOR

        /**
         * Levels without a case of their own, including tourist (1) and anchor (10), get the
         * anchor drawable.
         */
        fun levelDrawable(level: Int) = when (level) {
            UserManager.USER_LEVEL_ANCHOR_PREPARE -> R.drawable.ic_mx_anchor_level_anchor_prepare
            UserManager.USER_LEVEL_AGENT -> R.drawable.ic_mx_anchor_level_agent
            UserManager.USER_LEVEL_MCN -> R.drawable.ic_mx_anchor_level_mcn
            else -> R.drawable.ic_mx_anchor_level_anchor
        }

        /**
         * Returns -1 for any level without a crown. For example, 11 (prepared anchor) and 1
         * (tourist) both give -1.
         */
        fun crownLevelDrawable(level: Int) = when (level) {
            UserManager.USER_LEVEL_ANCHOR -> R.drawable.ic_mx_crown_level_anchor
            UserManager.USER_LEVEL_AGENT -> R.drawable.ic_mx_crown_level_agent
            UserManager.USER_LEVEL_MCN -> R.drawable.ic_mx_crown_level_mcn
            else -> -1
        }

        /**
         * The getter creates the manager on first read and returns the same object afterwards.
         * Because of this, get() hands out one shared manager.
         */
        private var instance: UserManager? = null
            get() {
                if (field == null) {
                    field = UserManager()
                }
                return field
            }

        fun get() = instance ?: UserManager()
    }

}
