/*
 * Holds process-wide app state and server configuration in one singleton, along with the logout,
 * restart and exit actions. Setup runs in order: initBasic stores the context and sets up the
 * activity stack, then init derives the channel, device id and metadata from that context.
 * queryConfig then fetches the server config, and applyConfig fills the service map, logistics
 * companies and share settings from it. isAppConfigInitSuccess stops repeated fetches, and
 * applyConfig clears it when a required section is missing. Switching host and forced re-login
 * both log out first and then call restartApp.
 */
package com.valtatix.biaoyin.app

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.valtatix.biaoyin.app.channel.ChannelConfiguration
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.data.manager.showPositiveDialog
import com.valtatix.biaoyin.data.model.Config
import com.valtatix.biaoyin.data.model.ServiceType
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.ConfigResponse
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.extension.androidId
import com.valtatix.biaoyin.extension.longToast
import com.valtatix.biaoyin.extension.screenSize
import com.valtatix.biaoyin.extension.splitComma
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.versionCode
import com.valtatix.biaoyin.extension.versionName
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import kotlin.system.exitProcess

object App {
    // 测试服
    const val HOST_TEST = "https://api.shop.example"

    // 生产服
    const val HOST_RELEASE = "https://api.shop.example"

    const val SUPPLIER_MX_ID = "2639585"
    const val SUPPLIER_MX_NAME = "示例旗舰店"
    const val SUPPLIER_MX_GROUP_ID = 398845798L

    const val SUPPLIER_1688_ID = "1688"
    const val SUPPLIER_1688_NAME = "示例客"
    const val SUPPLIER_1688_GROUP_ID = 398784413L

    const val ALI_1688_HOST = "cbu01.alicdn.com"

    // 最小提现金额
    const val MIN_WITHDRAWAL_AMOUNT = 1.0
    // 单笔提现金额大于最小提现金额
    const val HINT_WITHDRAWAL_AMOUNT_LESS = "单笔提现金额不得小于1元"

    // 图片服务器
    const val FILE_HOST = "img.shop.example"

    const val ENABLE_PROXY = false
    const val ENABLE_SWITCH_HOST = false
    /**
     * Set by initBasic; reading it earlier throws UninitializedPropertyAccessException, which
     * covers init, config() and every helper that uses it.
     */
    lateinit var context: Context
    var debug = false
    /**
     * Changed at runtime only by changeHost, which also persists the new value before restarting.
     */
    var HOST = HOST_RELEASE

    // 人脸识别(微众)服务器
    var FACE_HOST = "https://idasc.webank.com/"

    /**
     * Set true by applyConfig and cleared again if any of its three required sections is missing,
     * so queryConfig keeps refetching until a complete config has been applied.
     */
    var isAppConfigInitSuccess = false

    /** 订单默认过期时间（单位：秒） */
    var orderTimeout = 15 * 60L
    /**
     * Splits the comma list, skips blank entries and names with no entry in commodityServiceMap,
     * and keeps input order and duplicates; e.g. "a,,b" with only "a" mapped gives [a], and before
     * applyConfig fills the map the result is empty.
     */
    fun getCommodityServiceList(types: String?): List<ServiceType> {
        val list = mutableListOf<ServiceType>()
        types.splitComma().forEach {
            try {
                if (it.trim().isNotEmpty()) {
                    val serviceType = commodityServiceMap[it]
                    if(serviceType != null) {
                        list.add(serviceType)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return list
    }
    /**
     * Filled by init, except traceId, width and height, which an IO task sets later, so they can
     * still be empty or zero just after init returns.
     */
    var channel = ""
    var traceId = ""
    var deviceId = ""
    var metadata = ""
    var width = 0
    var height = 0
    var accentColor: Int = 0

    var serverTimestamp = 0L

    /**
     * Keyed by serviceName and replaced wholesale by applyConfig; an empty or missing list from
     * the server leaves the previous entries in place.
     */
    private val commodityServiceMap = HashMap<String, ServiceType>()

    /**
     * The cast relies on context being the application object stored by initBasic.
     */
    fun config(): ChannelConfiguration = (context as MiaoXiApplication).config()

    /**
     * Must run before init, because init and its helpers read context rather than their argument.
     */
    fun initBasic(application: MiaoXiApplication, debug: Boolean) {
        context = application.applicationContext
        this.debug = debug
        ActivityStack.get().init(application)
    }
    /**
     * channel and deviceId are assigned before the IO task starts, because createTraceId embeds
     * both.
     */
    fun init(application: MiaoXiApplication) {
        val config = application.config()
        channel = getMetaChannel(context, config.label())
        deviceId = createDeviceId(context)
        metadata = createMetadata()
        accentColor = config.accentColor()
        taskOnIO {
            traceId = createTraceId()
            val size = screenSize(context)
            width = size.widthPixels
            height = size.heightPixels
        }
    }

    fun applyConfig(config: Config) {
        // Replaces the 15-minute (900-second) default order timeout with the server value.
        orderTimeout = config.expireDate

        isAppConfigInitSuccess = true

        // Each of the three sections is checked on its own; a missing one logs an error and clears
        // the success flag, but the others are still applied.
        config.dictionaries?.serviceTypeList?.takeIf { it.isNotEmpty() }?.let {
            commodityServiceMap.clear()
            it.forEach { item ->
                commodityServiceMap[item.serviceName] = item
            }
        } ?: run {
            isAppConfigInitSuccess = false
            Report.error("Init error：serviceTypeList is null.")
        }

        config.dictionaries?.logisticsCompanyList?.takeIf { it.isNotEmpty() }?.let {
            // Logistics companies load later on the main thread, where the pickers read them, so
            // they may not be available yet when this returns.
            taskOnUI {
                ChooseManager.loadLogisticsCompany(it)
            }
        } ?: run {
            isAppConfigInitSuccess = false
            Report.error("Init error：logisticsCompanyList is null.")
        }

        config.share?.let {
            ShareManager.init(it)
        } ?: run {
            isAppConfigInitSuccess = false
            Report.error("Init error：share is null.")
        }
    }

    /**
     * E.g. channel "store", Android 13, version "1.2.0" with code 120 gives
     * "store_android_13_1.2.0_120"; channel must already be set.
     */
    private fun createMetadata(): String {
        return channel + "_android_" + Build.VERSION.RELEASE + "_" + versionName(context) + "_" + versionCode(context)
    }

    fun queryConfig(callback: ApiCallback<Config>? = null) {
        // Returns without calling the callback at all, so callers waiting on end() get nothing
        // once config is loaded.
        if (isAppConfigInitSuccess) return
        GlobalApi.get().config(object : ApiCallback<ConfigResponse>() {
            override fun onSuccess(t: ConfigResponse?) {
                super.onSuccess(t)
                // A response without baseInfo is reported as failure code "-1" rather than
                // applied.
                t?.baseInfo?.let {
                    applyConfig(it)
                    callback?.onSuccess(it)
                } ?: run {
                    callback?.onFailure("-1", "Config info is null.", null)
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                callback?.onFailure(code, msg, t)
            }

            override fun end() {
                callback?.end()
            }
        })
    }

    /**
     * 切换服务访问地址
     */
    fun changeHost(host: String) {
        // HOST changes only in end(), after logout completes, so the logout request still uses the
        // old host; persisting it lets the next launch pick it up.
        context.longToast("网络环境改变：\n old: $HOST \n new: $host")
        UserManager.get().logout(object : ApiCallback<Any>() {
            override fun end() {
                HOST = host
                Xml.get().setLastHost(host)
                restartApp()
            }
        })
    }

    /**
     * 退出登录并重启App
     */
    fun exitAndLogin(hint: String? = null) {
        UserManager.get().logout(object : ApiCallback<Any>() {
            override fun end() {
                // With a hint, the restart waits for the dialog's positive button; if no activity
                // is on top, nothing restarts.
                if (hint.isNullOrEmpty()) {
                    restartApp()
                } else {
                    ActivityStack.get().getTopActivity()?.let { top ->
                        top.showPositiveDialog(hint) { restartApp() }
                    }
                }
            }
        })
    }

    /**
     * 重启App
     */
    fun restartApp() {
        // Does nothing when no activity is on top; otherwise it starts the launch intent from that
        // activity before killing the process.
        ActivityStack.get().getTopActivity()?.let {
            ActivityStack.get().finishAllActivity()
            restartIntent(it)
            exitProcess(0)
        }
    }

    fun restartIntent(context: Context) {
        // If the package has no launch intent, no activity is started, but restartApp still exits.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent?.let { context.startActivity(it) }
    }

    /**
     * 退出App
     */
    fun exitAndFinishAll() {
        ActivityStack.get().finishAllActivity()
        exitProcess(0)
    }

    /**
     * 从AndroidManifest获取打包渠道号
     */
    private fun getMetaChannel(context: Context, defaultChannel: String): String {
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // Falls back to the configuration's label when the manifest has no channel entry.
        return applicationInfo?.metaData?.getString(KEY_CHANNEL) ?: defaultChannel
    }

    fun createTraceId(): String {
        val xml = Xml.get()
        var traceId = xml.getTraceId()
        val traceIdCreateTime = xml.getTraceIdCreateTime()
        val curTime = System.currentTimeMillis()

        // 检查ID是否24小时内过期
        if (traceId.isEmpty() || (curTime - traceIdCreateTime) > 24 * 60 * 60 * 1000) {
            traceId = "${channel}_${deviceId}_$curTime"
            xml.setTraceId(traceId)
            xml.setTraceIdCreateTime(curTime)
        }
        return traceId
    }

    private fun createDeviceId(context: Context): String {
        // E.g. brand "Google" and model "Pixel 7" yield "<id>_Google_Pixel_7"; empty parts become
        // "-".
        return "${format(context.androidId())}_${format(Build.BRAND)}_${format(Build.MODEL)}"
    }

    private fun format(text: String): String {
        return if (text.isEmpty()) "-" else text.replace(" ", "_")
    }

    private const val KEY_CHANNEL = "CHANNEL"
}
