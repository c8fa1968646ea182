/*
 * Does the same logging as the other HeyTap data-message service but extends
 * CompatibleDataMessageCallbackService. The base class processes the message before it is
 * serialized with toJson and logged.
 */
package com.valtatix.biaoyin.ui.push

import android.content.Context

import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.util.MiaoXiLog
import com.heytap.msp.push.mode.DataMessage
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService

class OppoPushMessageService : CompatibleDataMessageCallbackService() {

    override fun processMessage(context: Context?, message: DataMessage?) {
        super.processMessage(context, message)
        MiaoXiLog.d("MiaoXiPush-Oppo", "OppoPushMessageService: ${message?.toJson()}")
    }
}
