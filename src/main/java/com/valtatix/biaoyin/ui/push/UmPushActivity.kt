/*
 * Activity opened from a Umeng notification click. It logs a non-empty "body" extra and closes
 * itself once the message is handled.
 */
package com.valtatix.biaoyin.ui.push

import android.content.Intent

import com.valtatix.biaoyin.util.MiaoXiLog
import com.umeng.message.UmengNotifyClickActivity

class UmPushActivity : UmengNotifyClickActivity() {

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
        val body = intent?.getStringExtra("body") ?: ""
        if (body.isNotEmpty()){
            MiaoXiLog.d("MiaoXiPush-Umeng", body)
        }
        finish()
    }
}
