// Stand-in for Tencent IM's older TIM API (com.tencent.imsdk:imsdk, native code that can't load here): the offline
// push token and settings, which the stand-in accepts and keeps.
package com.tencent.imsdk

import android.os.Handler
import android.os.Looper

interface TIMCallBack {
    fun onError(code: Int, desc: String)
    fun onSuccess()
}

class TIMOfflinePushToken(val bussid: Long, val token: String)

class TIMOfflinePushSettings {
    private var enabled = false

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}

class TIMManager private constructor() {
    /** The token the app handed over last. */
    var pushToken: TIMOfflinePushToken? = null
        private set
    private var pushSettings: TIMOfflinePushSettings? = null

    fun setOfflinePushToken(token: TIMOfflinePushToken, callback: TIMCallBack?) {
        pushToken = token
        Handler(Looper.getMainLooper()).post { callback?.onSuccess() }
    }

    fun setOfflinePushSettings(settings: TIMOfflinePushSettings) {
        pushSettings = settings
    }

    companion object {
        private val instance = TIMManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
