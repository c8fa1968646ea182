/*
 * Sends handled errors to Bugly's CrashReport, wrapping each message in a new Throwable and
 * prefixing the device brand and model in debug builds. Before each post it attaches the current
 * user id and app memory info as user data. It then repeats the message to MiaoXiLog at error
 * level.
 */
package com.valtatix.biaoyin.util

import android.os.Build
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.MemoryManager
import com.valtatix.biaoyin.ui.user.UserManager
import com.tencent.bugly.crashreport.CrashReport

/**
 * 上报
 *
 */
object Report {
    fun error(message: String) {
        post(Throwable(debugTag() + message))
    }

    fun error(message: String, e: Throwable) {
        // The caught exception becomes the cause, so its stack trace goes with the report.
        post(Throwable(debugTag() + message, e))
    }

    //error
    private fun post(e: Throwable) {
        putDebugInfo()
        CrashReport.postCatchedException(e)
        //更新 debug 日志
        MiaoXiLog.e(e.message ?: "")
    }

    /**
     * 附加用户数据
     */
    fun putUserData(key: String, value: String) {
        CrashReport.putUserData(App.context, key, value)
    }

    fun putDebugInfo() {
        putUserData("user", UserManager.get().userId().toString())
        putUserData("memory", MemoryManager.appMemoryInfo())
    }

    private fun debugTag(): String {
        return if (App.debug) "[" + Build.BRAND + Build.MODEL + "] " else ""
    }
}
