// Stand-in for OPPO/Heytap push (com.heytap.msp.push, a manual download, not served): registration answers its
// callback at once with a register id.
package com.heytap.msp.push

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.heytap.msp.push.callback.ICallBackResultService
import java.util.UUID

object HeytapPushManager {
    @JvmStatic
    fun init(context: Context, debug: Boolean) {
    }

    @JvmStatic
    fun register(context: Context, appKey: String?, appSecret: String?, callback: ICallBackResultService?) {
        val registerId = UUID.nameUUIDFromBytes("heytap:${context.packageName}:$appKey".toByteArray()).toString()
        Handler(Looper.getMainLooper()).post { callback?.onRegister(0, registerId) }
    }

    @JvmStatic
    fun requestNotificationPermission() {
    }
}
