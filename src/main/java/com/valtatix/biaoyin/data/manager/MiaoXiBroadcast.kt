/*
 * Sends and reads in-process broadcasts through LocalBroadcastManager, so they reach only
 * receivers registered in this app. Action names are prefixed with App.config().packageName(),
 * which is read when the object is first used. The WeChat helpers put the code or the pay result
 * under private extra keys, and getCode and getPayResult read them back.
 */
package com.valtatix.biaoyin.data.manager

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valtatix.biaoyin.app.App

object MiaoXiBroadcast {

    private val pkgName = App.config().packageName()

    val ACTION_WECHAT_CODE = "$pkgName.ACTION_WECHAT_CODE"

    val ACTION_WECHAT_PAY = "$pkgName.ACTION_WECHAT_PAY"

    val ACTION_SHOP_CERTIFICATION_FINISH = "$pkgName.ACTION_SHOP_CERTIFICATION_FINISH"

    val ACTION_OPEN_SUPPLIER_SHOP = "$pkgName.ACTION_OPEN_SUPPLIER_SHOP"

    val ACTION_VIEW_OTHER_LIVE = "$pkgName.ACTION_VIEW_OTHER_LIVE"

    val ACTION_OPEN_HOME_TAB = "$pkgName.ACTION_OPEN_HOME_TAB"

    private val KEY_WECHAT_CODE = "WechatCode"

    private val KEY_WECHAT_PAY_RESULT = "WechatPayResult"

    fun get(context: Context): LocalBroadcastManager = LocalBroadcastManager.getInstance(context)

    fun send(context: Context, action: String) = send(context, Intent(action))

    fun send(context: Context, intent: Intent) {
        get(context).sendBroadcast(intent)
    }

    fun sendWechatCode(context: Context, code: String) {
        send(context, Intent(ACTION_WECHAT_CODE).also { it.putExtra(KEY_WECHAT_CODE, code) })
    }

    fun sendWechatPayFinish(context: Context, result: Boolean) {
        send(context, Intent(ACTION_WECHAT_PAY).also { it.putExtra(KEY_WECHAT_PAY_RESULT, result) })
    }

    /**
     * Returns an empty string when the intent is null or lacks the code extra.
     */
    fun getCode(intent: Intent?): String =
            if (intent?.hasExtra(KEY_WECHAT_CODE) == true) {
                intent.getStringExtra(KEY_WECHAT_CODE)
            } else {
                ""
            }

    /**
     * Returns false when the intent is null or has no result extra, the same as an explicit false
     * result.
     */
    fun getPayResult(intent: Intent?) =
            intent?.hasExtra(KEY_WECHAT_PAY_RESULT) == true
                    && intent.getBooleanExtra(KEY_WECHAT_PAY_RESULT, false)

}
