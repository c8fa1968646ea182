// Stand-in for Huawei push's PushReceiver (com.huawei.android.hms:push, not served): the broadcast receiver that
// hands the push token to onToken.
package com.huawei.hms.support.api.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle

abstract class PushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.huawei.android.push.intent.REGISTRATION") {
            onToken(context, intent.getStringExtra("device_token"), intent.extras)
        }
    }

    open fun onToken(context: Context?, token: String?, extras: Bundle?) {}
}
