/*
 * Handles Xiaomi push callbacks. Notification arrival, notification click and pass-through
 * messages run the base class and are then only logged. A registration result is unpacked into its
 * command, first argument, result code and reason, and the first argument is forwarded as the push
 * token when registration succeeded.
 */
package com.valtatix.biaoyin.ui.push

import android.content.Context

import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.util.MiaoXiLog
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XiaoMiPushReceiver : PushMessageReceiver() {

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageArrived(context, message)
        MiaoXiLog.d("MiaoXiPush-XiaoMi", "onNotificationMessageArrived: $message")
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        super.onNotificationMessageClicked(context, message)
        MiaoXiLog.d("MiaoXiPush-XiaoMi", "onNotificationMessageClicked: $message")
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        super.onReceivePassThroughMessage(context, message)
        MiaoXiLog.d("MiaoXiPush-XiaoMi", "onReceivePassThroughMessage: $message")
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        super.onReceiveRegisterResult(context, message)
        MiaoXiLog.d("MiaoXiPush-XiaoMi", "onReceiveRegisterResult is called. $message")
        // A null command message is only logged and forwards nothing.
        if (message != null) {
            val command = message.command
            // The first argument is read only when the list exists and has at least one entry, so
            // an empty list gives null instead of an index error.
            val arg: String? = if (message.commandArguments != null && message.commandArguments.size > 0) {
                message.commandArguments[0]
            } else {
                null
            }
            MiaoXiLog.d("MiaoXiPush-XiaoMi", "cmd: $command | arg: $arg | result: ${message.resultCode} | reason: ${message.reason}")
            // Only the "register" command with result code 0 yields a token. For example, command
            // "register" with code 0 and arguments ["abc"] gives "abc", while any other command or
            // code gives null.
            val token: String? = if ("register" == command && message.resultCode == 0L) {
                arg
            } else {
                null
            }
            if (!token.isNullOrEmpty()){
                Sdk.get().pushTokenToTIM(token)
            }
        }
    }
}
