/*
 * Sets up the process. onCreate enables logging and basic app state, then installs a crash handler
 * that writes the stack trace to a file and kills the process. It initialises the third-party SDKs
 * unless this is the first start. initSdk is public so the consent path can call it later, and
 * config() shares the one ChannelConfiguration held here.
 */
package com.valtatix.biaoyin.app

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Process
import android.util.Log
import com.valtatix.biaoyin.app.channel.ChannelConfiguration
import com.valtatix.biaoyin.data.crash.CrashHandler
import com.valtatix.biaoyin.data.crash.ICrashProcess
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.wxapi.WxSDK
import java.io.File

class MiaoXiApplication : Application() {

    private val configuration = ChannelConfiguration()

    /** 可调试包即为调试模式 */
    val debug: Boolean by lazy { (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0 }

    fun config(): ChannelConfiguration = configuration

    override fun onCreate() {
        super.onCreate()
        MiaoXiLog.enable(debug)
        App.initBasic(this, debug)
        App.init(this)
        // 崩溃日志写入 Crash 目录，由 UploadManager.uploadCrashLog 上传
        CrashHandler.apply(object : ICrashProcess {
            override fun onException(thread: Thread, exception: Throwable) {
                MiaoXiLog.e("Crash", "${thread.name}: ${exception.message}")
                // A failed write, for example when the crash directory is unavailable, is
                // swallowed so the process is still killed below.
                runCatching {
                    // Each crash file is named after the current milliseconds, so repeated crashes
                    // do not overwrite each other.
                    File(SDCardManager.crashPath(), "crash_${System.currentTimeMillis()}.log")
                        .writeText(Log.getStackTraceString(exception))
                }
                Process.killProcess(Process.myPid())
            }
        })
        // 首次启动要等用户同意隐私协议后由 StartupActivity 调用 initSdk()
        if (!Xml.get().isFirstStart) initSdk()
    }

    /**
     * 同意隐私协议后初始化的 SDK；登录后的 SDK 由 Sdk.lazy() 初始化
     */
    fun initSdk() {
        Sdk.get().initUmeng(this, configuration, debug)
        Sdk.get().initQiYu(this, configuration)
        // 微信登录的回调 WXEntryActivity 只在已注册时处理
        WxSDK.get().register(this)
    }
}
