/*
 * Uses reflection on Android 9 and later to mark the current process's hidden-API warning as
 * already shown, so the system skips its compatibility dialog.
 */
package com.valtatix.biaoyin.util

import android.os.Build

object AndroidSdkHelp {

    /**
     * 关闭 Android 9 及以上调用隐藏 API 时弹出的 "Detected problems with API compatibility" 提示框。
     * 两步反射各自吞掉异常：系统没有这些类或字段时什么也不做。
     */
    fun closeAndroidPDialog() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        try {
            Class.forName("android.content.pm.PackageParser\$Package")
                .getDeclaredConstructor(String::class.java)
                .isAccessible = true
        } catch (e: Exception) {
        }
        try {
            val cls = Class.forName("android.app.ActivityThread")
            val current = cls.getDeclaredMethod("currentActivityThread").apply { isAccessible = true }
            // currentActivityThread is static, so it is invoked with a null receiver, and the flag
            // is then set on the instance it returns.
            val activityThread = current.invoke(null)
            cls.getDeclaredField("mHiddenApiWarningShown").apply {
                isAccessible = true
                setBoolean(activityThread, true)
            }
        } catch (e: Exception) {
        }
    }
}
