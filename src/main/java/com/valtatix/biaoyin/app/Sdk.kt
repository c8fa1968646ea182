/*
 * Sets up and tears down the app's third-party SDKs: crash reporting, WeChat, live streaming,
 * Tencent IM with vendor offline push, Umeng push and analytics, QiYu customer service, and global
 * pull-to-refresh styles. One Sdk object, obtained through get(), holds the only mutable state: a
 * flag recording whether the IM login succeeded. loginTim reads that flag, and loginTimInner and
 * the IM event listener change it. For a signed-in user, lazy() runs the setup in a fixed order,
 * and IM login always fetches a server signature before calling TUIKit. logout() undoes QiYu and
 * IM and drops the object, so the next get() starts over.
 */
package com.valtatix.biaoyin.app

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.channel.ChannelConfiguration
import com.valtatix.biaoyin.data.glide.QiYuImageLoader
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.data.source.remote.QuerySupplierResponse
import com.valtatix.biaoyin.data.source.remote.SignResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.ui.push.OppoPushRegisterCallback
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.wxapi.WxSDK
import com.heytap.msp.push.HeytapPushManager
import com.huawei.android.hms.agent.HMSAgent
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.UICustomization
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFOptions
import com.qiyukf.unicorn.api.YSFUserInfo
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.footer.BallPulseFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.TIMOfflinePushToken
import com.tencent.imsdk.session.SessionWrapper
import com.tencent.imsdk.utils.IMFunc
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.GeneralConfig
import com.tencent.rtmp.TXLiveBase
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.xiaomi.mipush.sdk.MiPushClient
import org.json.JSONObject

/**
 * The constructor is private, so the companion's get() is the only way to obtain an instance.
 */
class Sdk private constructor() {

    /**
     * This flag is set only by a successful TUIKit login callback. It is cleared by a login error
     * or by a forced re-login, and a new instance created after logout() starts with it false.
     */
    private var hasTIMLogin = false

    /**
     * Does nothing unless the context is the application class, since config() and debug are read
     * from it. IM login runs after initTencent has called TUIKit.init in the same pass, and the
     * QiYu profile is written after Unicorn options are replaced.
     */
    fun lazy(context: Context, user: User) {
        if (context is MiaoXiApplication) {
            val config = context.config()
            val debug = context.debug
            // 腾讯 Bugly、微信、直播及IM SDK
            initTencent(context, config, debug)
            // 腾讯 IM-Push 厂商推送
            initTencentTIMPush(context, config, debug)
            // 登录腾讯 IM
            checkTimLogin(user)
            // 友盟推送SDK
            bindUmengPushAlias(context, true, user.userId.toString())
            // 七鱼IM
            applyQiYuConfig(user)
            // Huawei and OPPO setup needs an Activity, so it is skipped when no activity is on the
            // stack. It must then be applied later through applyTencentTIMPushConfig.
            ActivityStack.get().topActivity?.let { activity ->
                applyTencentTIMPushConfig(activity)
            }
        }
    }

    /**
     * 友盟推送
     * 退出或切换账号后需要对友盟传递token进行解绑设置。
     */
    fun initUmeng(context: Context, config: ChannelConfiguration, debug: Boolean) {
        //首先调用PushSDK(Common)的初始化接口
        UMConfigure.init(context, config.umengAppKey(), config.pushAlias(), UMConfigure.DEVICE_TYPE_PHONE, config.umengMessageSecret())
        //仅在调试时打开SDK自身日志打印，帮助排查运行时问题。
        UMConfigure.setLogEnabled(debug)
        // 页面数据采集使用自动模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //获取消息推送实例
        val mPushAgent = PushAgent.getInstance(context)
        //注册推送服务
        mPushAgent.register(object : IUmengRegisterCallback {
            // Binds the alias here as well as in lazy(), so a user who signed in before
            // registration finished still gets bound. With no current user, nothing is bound.
            override fun onSuccess(deviceToken: String) {
                //注册成功会返回device token
                MiaoXiLog.d(TAG_PUSH_UMENG, "UmengPush register success:deviceToken: $deviceToken")
                UserManager.get().user?.let {
                    bindUmengPushAlias(context, true, it.userId.toString())
                }
            }

            override fun onFailure(s: String, s1: String) {
                MiaoXiLog.e(TAG_PUSH_UMENG, "UmengPush register failure: $s, $s1")
            }
        })
        mPushAgent.displayNotificationNumber = 0
    }


    /**
     * 绑定或解绑友盟推送别名，别名为用户ID
     */
    fun bindUmengPushAlias(context: Context, bind: Boolean = true, userId: String) {
        val mPushAgent = PushAgent.getInstance(context)
        // The alias type is the same pushAlias value that initUmeng passes to UMConfigure.init, so
        // bind and unbind must use the same config. Passing bind = false removes the alias, for
        // example on logout or account switch.
        val pushAlias = App.config().pushAlias()
        if (bind) {
            mPushAgent.setAlias(userId, pushAlias) { isSuccess, message ->
                MiaoXiLog.d(TAG_PUSH_UMENG, "UmengPush setAlias -> isSuccess:$isSuccess, message:$message")
            }
        } else {
            mPushAgent.deleteAlias(userId, pushAlias) { isSuccess, message ->
                MiaoXiLog.d(TAG_PUSH_UMENG, "UmengPush deleteAlias -> isSuccess:$isSuccess, message:$message")
            }
        }
    }

    /**
     * Called from lazy() with the application's config, so every SDK here gets the same debug
     * switch. In release, console output and IM logging are turned off.
     */
    fun initTencent(context: Context, config: ChannelConfiguration, debug: Boolean) {
        // Bugly
        val strategy = CrashReport.UserStrategy(context)
        // Adds the app's debug details to the report before returning the map built by the default
        // Bugly callback, so Bugly's own extra data is kept.
        strategy.setCrashHandleCallback(object : CrashReport.CrashHandleCallback() {
            override fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): Map<String, String> {
                Report.putDebugInfo()
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack)
            }
        })
        CrashReport.initCrashReport(context, config.buglyAppId(), debug, strategy)
        // 微信
        WxSDK.get().register(context)
        // 腾讯直播
        TXLiveBase.setConsoleEnabled(debug)
        TXLiveBase.getInstance().setLicence(context, config.liveLicense(), config.liveKey())
        // Licence info is read and logged only in debug builds.
        if (debug) {
            val info = TXLiveBase.getInstance().getLicenceInfo(context)
            MiaoXiLog.d("TXLiveLicenceInfo", info)
        }

        // 腾讯IM
        val kitConfigs = TUIKit.getConfigs()
        val sdkConfig = V2TIMSDKConfig()
        sdkConfig.logLevel = if (debug) V2TIMSDKConfig.V2TIM_LOG_DEBUG else V2TIMSDKConfig.V2TIM_LOG_NONE
        kitConfigs.sdkConfig = sdkConfig
        val generalConfig = GeneralConfig()
        generalConfig.isShowRead = true
        kitConfigs.generalConfig = generalConfig
        TUIKit.init(context, config.timAppId(), kitConfigs)
        // This is the listener that logout() removes, so initialization and teardown stay paired.
        TUIKit.addIMEventListener(tuiKitEventListener)
    }

    // 仅在主进程中按手机品牌注册对应厂商推送
    fun initTencentTIMPush(context: Context, config: ChannelConfiguration, debug: Boolean) {
        // Runs only in the main process, so background processes of the same app do not register
        // vendor push again.
        if (SessionWrapper.isMainProcess(context)) {
            // 小米离线推送
            if (IMFunc.isBrandXiaoMi()) {
                MiPushClient.registerPush(context, config.xiaoMiPushAppId(), config.xiaoMiPushAppKey())
            }
            // 接入华为推送，启动即初始化
            if (IMFunc.isBrandHuawei() && !isNexusPhone()) {
                // The cast requires the caller to pass the Application itself; any other Context
                // would throw here. Nexus models are excluded even when the brand check reports
                // Huawei.
                HMSAgent.init(context as Application)
            }
            if (IMFunc.isBrandOppo()) {
                HeytapPushManager.init(context, debug)
                HeytapPushManager.register(context, config.oppoPushAppKey(), config.oppoPushAppSecret(), OppoPushRegisterCallback())
                HeytapPushManager.requestNotificationPermission()
            }
        }
    }

    fun isOppoOrVivo(): Boolean {
        return IMFunc.isBrandVivo() || IMFunc.isBrandOppo()
    }

    /**
     * 华为：连接华为移动服务并获取推送token
     * OPPO：创建通知渠道
     */
    fun applyTencentTIMPushConfig(activity: Activity) {
        val applicationContext = activity.applicationContext
        // 华为推送
        if (IMFunc.isBrandHuawei() && !isNexusPhone()) {
            // 连接华为移动服务
            HMSAgent.connect(activity) { rst -> MiaoXiLog.d("DemoAppPush-HuaWei", "HuaWeiPush:HMSAgent.connect: $rst") }
            // 获取华为push token
            HMSAgent.Push.getToken { rst -> MiaoXiLog.d("DemoAppPush-HuaWei", "HuaWeiPush:HMSAgent.Push.getToken: $rst") }
        }
        if (IMFunc.isBrandOppo()) {
            createOppoNotifyChannel(applicationContext)
        }
    }

    /**
     * The match ignores case, so a model string such as "nexus 6P" also counts.
     */
    private fun isNexusPhone(): Boolean {
        return Build.MODEL.contains("Nexus", true)
    }

    private fun createOppoNotifyChannel(context: Context) {
        // 创建自定义 oppo Channel 渠道（需要与推送 content 中的 ChannelID 一致）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notifyChannal = NotificationChannel(
                /* id = */ "MiaoXiOppoPush",
                /* name = */ "DemoApp",
                /* importance = */ NotificationManager.IMPORTANCE_DEFAULT
            )
            notifyChannal.description = "DemoApp app oppo push channel"
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            // On API 26 and above, creating a channel whose id already exists updates it instead
            // of adding a second channel, so repeated calls leave a single "MiaoXiOppoPush"
            // channel.
            notificationManager?.createNotificationChannel(notifyChannal)
        }
    }

    /**
     * 将厂商的推送 token 注入 IM SDK
     */
    fun pushTokenToTIM(token: String) {
        // An empty token is ignored, so it is never sent to IM.
        if (token.isEmpty()) return
        var tokenInstance: TIMOfflinePushToken? = null
        // The brand picks which business id the token is filed under. Brands are checked in the
        // order Xiaomi, Huawei, OPPO, and any other brand leaves the token null.
        if (IMFunc.isBrandXiaoMi()) {
            tokenInstance = TIMOfflinePushToken(XM_PUSH_ID, token)
        } else if (IMFunc.isBrandHuawei()) {
            tokenInstance = TIMOfflinePushToken(HW_PUSH_ID, token)
        } else if (IMFunc.isBrandOppo()) {
            tokenInstance = TIMOfflinePushToken(OPPO_PUSH_ID, token)
        }
        // For brands without a business id here, for example vivo, the method returns without
        // calling TIMManager.
        tokenInstance ?: return
        TIMManager.getInstance().setOfflinePushToken(tokenInstance, object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                MiaoXiLog.e("DemoAppPush-TIM", "setOfflinePushToken err code = $code")
            }

            override fun onSuccess() {
                MiaoXiLog.d("DemoAppPush-TIM", "setOfflinePushToken success")
            }
        })
    }

    /**
     * Sets up Unicorn with a plain notification config only. applyQiYuConfig later replaces these
     * options with the UI customization.
     */
    fun initQiYu(context: Context, config: ChannelConfiguration) {
        val options = YSFOptions().apply {
            statusBarNotificationConfig = StatusBarNotificationConfig()
        }
        Unicorn.init(context, config.qiYuKey(), options, QiYuImageLoader(context))
    }

    /**
     * Called from lazy() after the user is known. A null user still updates the options, with no
     * right-hand avatar.
     */
    private fun applyQiYuConfig(user: User?) {
        val options = YSFOptions().apply {
            // 设置自定义状态栏配置
            statusBarNotificationConfig = StatusBarNotificationConfig()
            // 界面定制
            uiCustomization = UICustomization().apply {
                titleCenter = true
                avatarShape = 0
                // 客服头像
                leftAvatar = "https://files.example/test/platform_customer_service.png"
                // 用户头像
                rightAvatar = user?.avatar
            }
        }
        Unicorn.updateOptions(options)

        // 值经过 JSON 转义，避免昵称等字段中的引号破坏数据结构
        val customInfo = "[{\"key\":\"real_name\", \"value\":${JSONObject.quote(user?.nickName.toString())}},{\"key\":\"mobile_phone\", \"value\":${JSONObject.quote(user?.mobile.toString())}},{\"key\":\"avatar\", \"value\": ${JSONObject.quote(user?.avatar.toString())}}]"
        // When user or any of its fields is null, toString() produces the text "null", and that
        // text is what gets quoted into customInfo.
        val spUserInfo = YSFUserInfo()
        // With a null user the QiYu user id becomes the string "null".
        spUserInfo.userId = user?.userId.toString()
        spUserInfo.data = customInfo
        // 设置用户信息，便于客服了解你的用户
        Unicorn.setUserInfo(spUserInfo)
    }

    /**
     * Both entry points share openQiYu and differ only in their fixed group id and window title.
     */
    fun open1688Service(context: Context) {
        openQiYu(context, 398784413L, "示例客服")
    }

    fun openMiaoXiService(context: Context) {
        openQiYu(context, 398845798L, "示例直播官方旗舰店")
    }

    /**
     * The source fields default to empty strings, so the two public entry points open a
     * consultation with no source page.
     */
    private fun openQiYu(
        context: Context,
        groupId: Long,
        title: String,
        sourceUrl: String = "",
        sourceTitle: String = "",
        sourceCustomInfo: String = ""
    ) {
        // Every consultation uses the same robot id whatever the group, and it is asked to answer
        // first.
        val source = ConsultSource(sourceUrl, sourceTitle, sourceCustomInfo)
        // 指定分组id
        source.groupId = groupId
        // 指定机器人id
        source.robotId = 3485553L
        source.robotFirst = true
        // 打开客服服务界面
        Unicorn.openServiceActivity(context, title, source)
    }

    /**
     * Reports only the cached flag; it does not query the IM SDK.
     */
    val isTimLogin: Boolean
        get() {
            return hasTIMLogin
        }

    /**
     * The property getter already compiles to isTimLogin() on the JVM, so this function is renamed
     * for Java callers to avoid a signature clash. Kotlin code can call either one.
     */
    @JvmName("isTimLoginNow")
    fun isTimLogin() = isTimLogin

    /**
     * Falls back to the stored current user. If there is no user, or userId is 0 or below, no
     * login happens and the callback is never called.
     */
    fun checkTimLogin(user: User? = null, callback: ApiCallback<Boolean>? = null, force: Boolean = false) {
        val user = user ?: UserManager.get().user
        if (user != null && user.userId > 0) {
            loginTim(user, callback, force)
        }
    }

    /**
     * 登录IM SDK
     */
    fun loginTim(user: User, callback: ApiCallback<Boolean>? = null, force: Boolean = false) {
        // force = true skips the cached flag. The IM listener relies on this after the signature
        // expires.
        if (force) hasTIMLogin = false
        // The cached path calls the callback synchronously, onSuccess(true) then end(), with no
        // network request.
        if (hasTIMLogin) {
            callback?.onSuccess(true)
            callback?.end()
        } else {
            GlobalApi.get().querySign(object : ApiCallback<SignResponse>() {
                override fun onSuccess(t: SignResponse?) {
                    super.onSuccess(t)
                    val signKey = t?.imSign
                    // A missing or empty imSign is reported to the caller as code "-1" and login
                    // is not attempted.
                    if (signKey.isNullOrEmpty()) {
                        callback?.onFailure("-1", "Sign is null.", null)
                        callback?.end()
                    } else {
                        loginTimInner(user, signKey, callback)
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    callback?.onFailure(code, msg, t)
                    callback?.end()
                }
            })
        }
    }

    /*
     * 使用用户ID和签名登录 TIM
     */
    internal fun loginTimInner(user: User, signKey: String?, callback: ApiCallback<Boolean>? = null) {
        TUIKit.login(user.userId.toString(), signKey, object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                MiaoXiLog.d("User", "TIM login onSuccess")
                // The flag is set before the callback runs, so a caller's onSuccess already sees
                // isTimLogin as true.
                hasTIMLogin = true
                callback?.onSuccess(true)
                callback?.end()
                // A supplier's IM profile comes from its store name and image, which need an extra
                // request. Other users' nickname and avatar are sent directly, with null replaced
                // by "".
                if (user.supplier) {
                    querySupplierInfo(user.userId)
                } else {
                    updateTimUserInfo(user.nickName ?: "", user.avatar ?: "")
                }
                // 开启离线推送
                val settings = TIMOfflinePushSettings()
                // Offline push is turned on after every successful login, so a re-login after
                // logout enables it again.
                settings.setEnabled(true)
                TIMManager.getInstance().setOfflinePushSettings(settings)
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                hasTIMLogin = false
                callback?.onFailure(errCode.toString(), errMsg, null)
                callback?.end()
                // Every error code except 6208 is sent to Report. The callback gets the code as a
                // string in every case.
                if (6208 != errCode) {
                    Report.error("TIM-SDK登录失败. code: $errCode desc: $errMsg module: $module")
                }
            }
        })
    }

    /**
     * The profile is updated only when both the response and its supplier are non-null. There is
     * no onFailure override, so a failed query leaves the IM profile unchanged.
     */
    private fun querySupplierInfo(supplierId: Long) {
        SupplierApi.get().querySupplier(supplierId, object : ApiCallback<QuerySupplierResponse>() {
            override fun onSuccess(t: QuerySupplierResponse?) {
                super.onSuccess(t)
                if (t != null) {
                    val supplier = t.supplier
                    if (supplier != null) {
                        updateTimUserInfo(supplier.storeName, supplier.headImg)
                    }
                }
            }
        })
    }

    /**
     * Both fields are always written, so an empty string replaces the previous IM nickname or
     * avatar. The result is only logged.
     */
    private fun updateTimUserInfo(nickName: String, avatar: String) {
        val info = V2TIMUserFullInfo()
        info.nickname = nickName
        info.faceUrl = avatar
        V2TIMManager.getInstance().setSelfInfo(info, object : V2TIMCallback {
            override fun onSuccess() {
                MiaoXiLog.d("TIM", "修改用户信息成功")
            }

            override fun onError(code: Int, desc: String?) {
                MiaoXiLog.e("TIM", "修改用户信息失败. code: $code desc: $desc")
            }
        })
    }

    /**
     * These creators apply to every SmartRefreshLayout that does not set its own header or footer.
     */
    fun initRefreshLayout() {
        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, layout ->
            //全局设置主题颜色
            layout.setPrimaryColorsId(R.color.background, R.color.secondary_text)
            ClassicsHeader(context)
            //指定为经典Header
                .setArrowResource(R.drawable.mx_down_pull_to_refresh_arrow)
        }
        //设置全局默认配置（优先级最低，会被其他设置覆盖）
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            //指定为球脉冲Footer
            val color = App.context.color(R.color.colorAccent)
            // The accent color is read from App.context each time a footer is built and is used
            // for both the animating and normal states.
            BallPulseFooter(context).setSpinnerStyle(SpinnerStyle.Translate)
                .setAnimatingColor(color).setNormalColor(color)
        }
    }

    // 登出七鱼和腾讯IM
    fun logout() {
        // The listener is removed before TUIKit.unInit so no expiry or kick-off callback reaches
        // this instance during teardown. If any step throws, the later steps, including clearing
        // the instance, are skipped and the exception is only printed.
        try {
            Unicorn.logout()
            TUIKit.removeIMEventListener(tuiKitEventListener)
            TUIKit.unInit()
            V2TIMManager.getInstance().logout(null)
            // Dropping the singleton means the next get() builds a new Sdk with hasTIMLogin false.
            sdkInstance = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 票据过期/被踢下线
     */
    private val tuiKitEventListener: IMEventListener = object : IMEventListener() {
        override fun onUserSigExpired() {
            //票据过期，需要重新登录
            MiaoXiLog.e("TIM", "onUserSigExpired() 登录票据已经过期")
            // Re-logs in with the stored current user and bypasses the cached flag. If no user is
            // stored, nothing happens.
            checkTimLogin(force = true)
        }

        override fun onForceOffline() {
            //被其他终端踢下线
            MiaoXiLog.e("TIM", "onForceOffline() 当前账号在其它设置登录")
            // Being logged in elsewhere is not retried; the app exits to the login flow with this
            // message instead.
            App.exitAndLogin("账号在其它地方登录，请重新登录")
        }
    }

    companion object {

        private var sdkInstance: Sdk? = null

        /**
         * Creates the instance on first use and again after logout() has cleared it.
         */
        fun get(): Sdk {
            var instance = sdkInstance
            if (instance == null) {
                instance = Sdk()
                sdkInstance = instance
            }
            return instance
        }

        /**
         * These business ids are what pushTokenToTIM sends with each vendor's token.
         */
        private const val XM_PUSH_ID: Long = 10540

        private const val OPPO_PUSH_ID: Long = 10677

        private const val HW_PUSH_ID: Long = 10542

        const val TAG_PUSH_UMENG = "UmengPush"
    }
}
