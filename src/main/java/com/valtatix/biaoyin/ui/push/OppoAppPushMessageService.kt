/*
 * Logs each data message handed to this HeyTap DataMessageCallbackService. The base class handles
 * the message first, and the message is then serialized with toJson for the log line.
 */
package com.valtatix.biaoyin.ui.push

import android.content.Context

import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.util.MiaoXiLog
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.DataMessageCallbackService

class OppoAppPushMessageService : DataMessageCallbackService() {

    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
        MiaoXiLog.d("MiaoXiPush-Oppo", "OppoAppPushMessageService: ${message?.toJson()}")
    }
}
