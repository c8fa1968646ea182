// Stand-in for Huawei's HMSAgent (generated source of Huawei's HMSAgent kit, not served): connecting succeeds, and
// getToken answers 0 and sends the push token as HMS does, a broadcast to the app's PushReceiver (declared in the
// manifest for com.huawei.android.push.intent.REGISTRATION).
package com.huawei.android.hms.agent

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Handler
import android.os.Looper
import java.util.UUID

fun interface ConnectHandler {
    fun onConnect(rst: Int)
}

fun interface GetTokenHandler {
    fun onResult(rst: Int)
}

object HMSAgent {
    private var application: Application? = null
    private val main by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun init(app: Application): Boolean {
        application = app
        return true
    }

    @JvmStatic
    fun connect(activity: Activity, handler: ConnectHandler) {
        main.post { handler.onConnect(0) }
    }

    object Push {
        @JvmStatic
        fun getToken(handler: GetTokenHandler) {
            val app = HMSAgent.application
            HMSAgent.main.post {
                handler.onResult(if (app == null) -1 else 0)
                if (app != null) {
                    val token = UUID.nameUUIDFromBytes("hms:${app.packageName}".toByteArray()).toString()
                    app.sendBroadcast(
                        Intent("com.huawei.android.push.intent.REGISTRATION")
                            .setPackage(app.packageName)
                            .putExtra("device_token", token)
                    )
                }
            }
        }
    }
}
