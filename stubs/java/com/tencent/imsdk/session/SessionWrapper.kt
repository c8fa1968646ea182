// Stand-in for Tencent IM's SessionWrapper (com.tencent.imsdk:imsdk, native code that can't load here): tells whether
// this is the app's main process.
package com.tencent.imsdk.session

import android.app.Application
import android.content.Context
import android.os.Build

object SessionWrapper {
    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val name = if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null
        return name == null || name == context.packageName
    }
}
