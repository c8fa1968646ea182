/*
 * Configures a WebView's settings for in-app pages and tears one down when it is no longer needed;
 * applyConfig runs before loading content, release runs last.
 */
package com.valtatix.biaoyin.extension

import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

import com.valtatix.biaoyin.app.App

fun WebView.applyConfig() {
    settings.apply {
        // Extends the current agent with the app's config label, the SDK level and a fixed token,
        // joined by underscores; calling this twice appends the suffix again.
        userAgentString = "${settings.userAgentString}_${App.config().label()}_android_${android.os.Build.VERSION.SDK_INT}_1.3.2.4_"

        javaScriptEnabled = true
        // 是否允许多窗(允许js开启多个窗口)
        javaScriptCanOpenWindowsAutomatically = true
        // 开启Dom Storage
        domStorageEnabled = true
        // 是否可访问文件
        allowFileAccess = true
        // 缩放
        setSupportZoom(true)
        //自适应屏幕
        useWideViewPort = true
        // Together with the wide viewport, pages first render zoomed out to fit the screen width.
        loadWithOverviewMode = true
        //自动播放
        mediaPlaybackRequiresUserGesture = false
        // 禁用网页加载缓存
        cacheMode = WebSettings.LOAD_NO_CACHE
        // 混合加载 Https & Http
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // 关闭安全浏览检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            safeBrowsingEnabled = false
        }
    }
}

/*
    destroy
*/
fun WebView.release() {
    // Clients are detached before loading a blank page so its callbacks reach no handler; destroy
    // comes last, and any thrown exception is ignored.
    try {
        this.webViewClient = null
        this.webChromeClient = null
        clearHistory()
        clearCache(true)
        loadUrl("about:blank")
        onPause()
        removeAllViews()
        pauseTimers()
        destroy()
    } catch (_: Exception) {
    }
}
