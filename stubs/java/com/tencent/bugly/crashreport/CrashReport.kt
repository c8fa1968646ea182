// Stand-in for Tencent Bugly's crash report (com.tencent.bugly:crashreport), a cloud service that can't be had here:
// crashes and caught exceptions become reports, with the app's extra data and user data, kept in this process.
package com.tencent.bugly.crashreport

import android.content.Context

object CrashReport {
    const val CRASH_TYPE_JAVA = 0
    const val CRASH_TYPE_CATCHED = 1

    open class CrashHandleCallback {
        /** Extra data for the report; the app adds its own and hands on to this. */
        open fun onCrashHandleStart(crashType: Int, errorType: String?, errorMessage: String?, errorStack: String?): Map<String, String> =
            HashMap()
    }

    class UserStrategy(val context: Context) {
        var callback: CrashHandleCallback? = null
            private set

        fun setCrashHandleCallback(callback: CrashHandleCallback) {
            this.callback = callback
        }
    }

    /** The reports that would be uploaded, oldest first. */
    val reports = mutableListOf<Map<String, String>>()
    private val userData = HashMap<String, String>()
    private var strategy: UserStrategy? = null

    @JvmStatic
    fun initCrashReport(context: Context, appId: String, debug: Boolean, strategy: UserStrategy) {
        this.strategy = strategy
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            report(CRASH_TYPE_JAVA, e)
            previous?.uncaughtException(thread, e)
        }
    }

    @JvmStatic
    fun postCatchedException(e: Throwable) = report(CRASH_TYPE_CATCHED, e)

    @JvmStatic
    fun putUserData(context: Context, key: String, value: String) {
        userData[key] = value
    }

    private fun report(type: Int, e: Throwable) {
        val extra = strategy?.callback?.onCrashHandleStart(type, e.javaClass.name, e.message, e.stackTraceToString()) ?: emptyMap()
        reports += userData + extra + mapOf("type" to e.javaClass.name, "message" to (e.message ?: ""))
    }
}
