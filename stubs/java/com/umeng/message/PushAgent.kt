// Stand-in for Umeng push (com.umeng.umsdk:push, whose native code can't load here): registration answers with a
// device token, aliases are kept, and the notification click activity hands its intent to onMessage.
package com.umeng.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import java.util.UUID

/**
 * In this stub, register always succeeds, with a token derived from the package name alone, so
 * every install gets the same token, unlike Umeng's server-issued device tokens. Alias calls here
 * always report success.
 */
interface IUmengRegisterCallback {
    fun onSuccess(deviceToken: String)
    fun onFailure(s: String, s1: String)
}

class UTrack {
    fun interface ICallBack {
        fun onMessage(isSuccess: Boolean, message: String?)
    }
}

class PushAgent private constructor(private val context: Context) {
    private val main = Handler(Looper.getMainLooper())
    private val aliases = HashMap<String?, String?>()
    var displayNotificationNumber = 1

    fun register(callback: IUmengRegisterCallback?) {
        val token = UUID.nameUUIDFromBytes("umeng:${context.packageName}".toByteArray()).toString().replace("-", "")
        main.post { callback?.onSuccess(token) }
    }

    fun setAlias(alias: String?, type: String?, callback: UTrack.ICallBack) {
        aliases[type] = alias
        main.post { callback.onMessage(true, "") }
    }

    fun deleteAlias(alias: String?, type: String?, callback: UTrack.ICallBack) {
        aliases.remove(type, alias)
        main.post { callback.onMessage(true, "") }
    }

    fun onAppStart() {
    }

    companion object {
        private var instance: PushAgent? = null

        @JvmStatic
        fun getInstance(context: Context) =
            instance ?: PushAgent(context.applicationContext).also { instance = it }
    }
}

open class UmengNotifyClickActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onMessage(intent)
    }

    open fun onMessage(intent: Intent?) {}
}
