/*
 * Receives HeyTap push result callbacks and logs every one under a single tag. Only the
 * registration result goes further: it forwards the register ID as the push token.
 */
package com.valtatix.biaoyin.ui.push

import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.util.MiaoXiLog
import com.heytap.msp.push.callback.ICallBackResultService

class OppoPushRegisterCallback : ICallBackResultService {

    private val tag: String = "MiaoXiPush-Oppo"
    /**
     * This is the result code that counts as a successful registration.
     */
    private val success = 0

    override fun onGetPushStatus(code: Int, status: Int) {
        MiaoXiLog.d(tag, "onGetPushStatus: code=$code  status=$status")
    }

    override fun onSetPushTime(code: Int, s: String?) {
        MiaoXiLog.d(tag, "onSetPushTime: code=$code  s=$s")
    }

    override fun onGetNotificationStatus(code: Int, status: Int) {
        MiaoXiLog.d(tag, "onGetNotificationStatus: code=$code  status=$status")
    }

    override fun onUnRegister(code: Int) {
        MiaoXiLog.d(tag, "onUnRegister: code=$code")
    }

    override fun onRegister(code: Int, registerId: String?) {
        MiaoXiLog.d(tag, "onRegister: code=$code  registerId=$registerId")

        // Both conditions are needed, so a non-zero code, or a zero code with a null or empty ID,
        // forwards nothing.
        if (code == success && !registerId.isNullOrEmpty()) {
            Sdk.get().pushTokenToTIM(registerId)
        }
    }
}
