/*
 * Receives JSON actions from page JavaScript on the WebView's bridge thread and parses them into a
 * WebModel. Each action is carried out on the UI thread against a weakly held activity. Before any
 * action, trusted is asked. Type 1 opens a screen through Banner.start, 2 goes back, 3 finishes
 * the activity, 4 calls App.exitAndLogin, and 5 shares a web link. Exceptions thrown during
 * parsing go to Report.error, while errors inside opening or sharing are only printed.
 */
package com.valtatix.biaoyin.ui.common

import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.extension.GSON
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWebLink
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

/**
 * trusted is asked on the UI thread before each action; an action from a page it refuses is dropped.
 */
class WebApi(activity: AppCompatActivity, private val trusted: () -> Boolean) {

    /**
     * Holding the activity weakly keeps the bridge from keeping it alive. Once it has been
     * collected, every action is ignored.
     */
    private val weakActivity = WeakReference<AppCompatActivity>(activity)

    @JavascriptInterface
    fun onAction(json: String?) {
        MiaoXiLog.e("WebApi", "onAction: $json")

        if (json.isNullOrEmpty()) {
            return
        }

        try {
            weakActivity.get()?.let { activity ->
                val model: WebModel = GSON.fromJson(json, object : TypeToken<WebModel>() {}.type)

                // Parsing happens on the bridge thread. The trust check and the action run on the
                // UI thread, where WebActivity's check can read the WebView's url.
                taskOnUI {
                    if (!trusted()) {
                        return@taskOnUI
                    }
                    // Types other than 1 to 5 are ignored without any report.
                    when (model.type) {
                        // 打开页面
                        1 -> {
                            openActivity(activity, model)
                        }
                        // 返回
                        2 -> {
                            activity.onBackPressed()
                        }
                        // 关闭页面
                        3 -> {
                            activity.finish()
                        }
                        // 退出登录
                        4 -> {
                            App.exitAndLogin()
                        }
                        // 分享
                        5 -> {
                            openShare(activity, model)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Report.error("WebApi:onAction:$json", e)
        }
    }

    private fun openActivity(activity: AppCompatActivity, model: WebModel) {
        try {
            // A number such as 2.0 becomes 2 through toInt. Any other value is parsed from its
            // string, and a non-numeric string throws and is caught below.
            val skipType = model.data["skipType"]?.let { (it as? Number)?.toInt() ?: it.toString().toInt() }
            val skipValue = model.data["skipValue"]?.toString()
            Banner.start(activity, skipType, skipValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openShare(activity: AppCompatActivity, model: WebModel) {
        try {
            val title = model.data["title"]?.toString() ?: ""
            val desc = model.data["desc"]?.toString() ?: ""
            val image = model.data["image"]?.toString() ?: ""
            val link = model.data["link"]?.toString() ?: ""
            // desc may be empty, but a missing title, image or link is reported, and nothing is
            // shared.
            if (title.isEmpty() || image.isEmpty() || link.isEmpty()) {
                Report.error("Web端分享链接参数异常：title=$title, desc=$desc, image=$image, link=$link")
                return
            }

            ShareManager.share(
                activity,
                ShareWebLink(activity, title, desc, image, link),
                "Web端分享链接", "0"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
