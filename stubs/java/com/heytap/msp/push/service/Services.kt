// Stand-in for OPPO/Heytap push (com.heytap.msp.push, not served): the services its data messages arrive in; with no
// push channel here none arrives.
package com.heytap.msp.push.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.heytap.msp.push.mode.DataMessage

open class DataMessageCallbackService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun processMessage(context: Context?, message: DataMessage?) {}
}

open class CompatibleDataMessageCallbackService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    open fun processMessage(context: Context?, message: DataMessage?) {}
}
