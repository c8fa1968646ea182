// Stand-in for Tencent TUIKit (com.tencent.imsdk:tuikit, not served): init, IM event listeners and login, handed on to
// the V2TIM stand-in.
package com.tencent.qcloud.tim.uikit

import android.content.Context
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs

/**
 * In this stub, init and unInit do nothing, whereas TUIKit's init sets up the IM SDK; added event
 * listeners are kept but never called, and login goes straight to V2TIMManager.
 */
object TUIKit {
    private val configs = TUIKitConfigs()
    private val listeners = mutableListOf<IMEventListener>()

    @JvmStatic
    fun getConfigs() = configs

    @JvmStatic
    fun init(context: Context, sdkAppID: Int, configs: TUIKitConfigs?) {
    }

    @JvmStatic
    fun unInit() {
    }

    @JvmStatic
    fun addIMEventListener(listener: IMEventListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    @JvmStatic
    fun removeIMEventListener(listener: IMEventListener?) {
        listeners.remove(listener)
    }

    @JvmStatic
    fun login(userid: String, usersig: String?, callback: IUIKitCallBack?) {
        V2TIMManager.getInstance().login(userid, usersig, object : V2TIMCallback {
            override fun onSuccess() {
                callback?.onSuccess(null)
            }

            override fun onError(code: Int, desc: String?) {
                callback?.onError("TUIKit", code, desc)
            }
        })
    }
}
