/*
 * Receives the push token from the Huawei push SDK, logs it, and passes it to
 * Sdk.get().pushTokenToTIM only when it is neither null nor empty.
 */
package com.valtatix.biaoyin.ui.push

import android.content.Context
import android.os.Bundle

import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.util.MiaoXiLog
import com.huawei.hms.support.api.push.PushReceiver

class HuaWeiPushReceiver : PushReceiver() {

    override fun onToken(context: Context?, token: String?, extras: Bundle?) {
        super.onToken(context, token, extras)
        MiaoXiLog.d("MiaoXiPush-HuaWei","HuaWeiPushReceiver:onToken:$token")
        if (!token.isNullOrEmpty()){
            Sdk.get().pushTokenToTIM(token)
        }
    }
}
