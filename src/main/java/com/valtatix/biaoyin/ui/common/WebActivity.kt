/*
 * Shows a web page passed in the launch intent, with an optional header, a progress bar and a
 * JavaScript bridge. onInitViewBefore reads the url, the title and the full-screen flag from the
 * extras. initView finishes at once if the url is empty; otherwise it adds token and appVersion
 * query parameters and loads the page. The web clients drive the progress bar, use the page title
 * when none was passed, and swap the WebView for a video container during full-screen playback.
 * The bridge runs an action only while the displayed page is on the launch url's host.
 */
package com.valtatix.biaoyin.ui.common

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.extension.applyConfig
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.release
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.util.MiaoXiLog

class WebActivity : AppBaseActivity() {

    companion object {
        private const val APP_VERSION = "android"
        private const val WEB_API_NAME = "MiaoXi"
        private const val KEY_URL = "url"
        private const val KEY_TITLE = "title"
        private const val KEY_IS_FULL_SCREEN = "isFullScreen"

        /**
         * The title defaults to empty, so onPageFinished falls back to the page's own title.
         */
        fun start(activity: Activity, url: String, title: String? = "", isFullScreen: Boolean = false) {
            val intent = Intent(activity, WebActivity::class.java)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TITLE, title)
            intent.putExtra(KEY_IS_FULL_SCREEN, isFullScreen)
            activity.startActivity(intent)
        }

        fun report(activity: Activity) {

            start(activity, "https://web.company.example/jubao/index.html", "举报", false)
        }
    }

    private var url: String = ""
    private var title: String = ""
    private var isFullScreen: Boolean = false

    override fun title(): String {
        return title
    }

    override fun layout(): Int {
        return R.layout.mx_activity_web
    }

    override fun onInitViewBefore() {
        isFullScreen = intent.getBooleanExtra(KEY_IS_FULL_SCREEN, false)
        if (intent.hasExtra(KEY_URL)) {
            // A missing extra, or a null string extra, leaves the url empty, and initView then
            // closes the activity.
            url = intent.getStringExtra(KEY_URL) ?: ""
        }
        if (intent.hasExtra(KEY_TITLE)) {
            title = intent.getStringExtra(KEY_TITLE) ?: ""
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        if (url.isEmpty()) {
            finish()
            return
        }

        val headerLayout = findViewById<FrameLayout>(R.id.common_header_layout)
        if (isFullScreen) {
            headerLayout.gone()
        } else {
            headerLayout.visible()
        }

        MiaoXiLog.d("Load url: $url")
        // The field takes the url with the added parameters. isSameSite reads its host, and
        // appending query parameters does not change the host.
        url = appendParams(url)
        setupWebView(url)
    }

    override fun onBackPressed() {
        // Back first walks the WebView's history and only leaves the activity when there is no
        // earlier page.
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * A null argument leaves that part unchanged. onPageStarted passes (false, null) to show the
     * bar without changing its value, and the chrome client passes (null, 45) to set 45 without
     * changing visibility.
     */
    private fun onProgressChanged(gone: Boolean? = null, progress: Int? = null) {
        if (isFinishing) {
            return
        }

        val progressBar = findViewById<ProgressBar>(R.id.web_progress)
        progress?.let { progressBar.progress = it }
        if (gone != null) {
            if (gone) {
                progressBar.gone()
            } else {
                progressBar.visible()
            }
        }
    }

    private fun appendParams(url: String): String {
        // A url that already has a query gets the parameters after "&", otherwise after "?". For
        // example, "/a?x=1" becomes "/a?x=1&token=…&appVersion=android".
        val delta = if (url.contains('?')) "&" else "?"
        return "${url}${delta}token=${userManager.getToken()}&appVersion=$APP_VERSION"
    }

    /** 加载网页 */
    private fun setupWebView(targetUrl: String) {
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = MXWebViewClient()
        webView.webChromeClient = MXWebChromeClient()
        webView.applyConfig()
        // The lambda reads webView.url each time it is called, so the check applies to the page
        // shown when an action arrives, not to the page at setup.
        webView.addJavascriptInterface(WebApi(this) { isSameSite(webView.url) }, WEB_API_NAME)
        webView.loadUrl(targetUrl)
    }

    /** The bridge answers only a page on the first page's host, not a site it links or redirects to. */
    private fun isSameSite(pageUrl: String?): Boolean {
        // A page on the same host with any path, letter case or http/https scheme passes. Another
        // host, another scheme, or an unparsable url fails.
        val host = Uri.parse(url).host ?: return false
        val target = pageUrl?.let { Uri.parse(it) } ?: return false
        val scheme = target.scheme ?: return false
        return (scheme == "https" || scheme == "http") && host.equals(target.host, ignoreCase = true)
    }

    override fun finish() {
        super.finish()
        // This runs on every finish, including the early one from initView when the url is empty.
        findViewById<WebView>(R.id.web_view).release()
    }

    inner class MXWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            onProgressChanged(false, null)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (isDestroy()) {
                return
            }

            // The bar is hidden one second after the page finishes. The isDestroy check above
            // skips this for a destroyed activity.
            taskOnUI(delay = 1000) {
                onProgressChanged(true, null)
            }

            // Only when no title came in the intent is the page's title shown.
            if (title.isEmpty()) {
                onTitleChanged(view?.title ?: "")
            }
        }
    }

    private inner class MXWebChromeClient : WebChromeClient() {

        override fun onProgressChanged(view: WebView, progress: Int) {
            this@WebActivity.onProgressChanged(null, progress)
        }

        /**
         * Full-screen content, such as video, replaces the hidden WebView inside video_container.
         * onHideCustomView reverses this and removes the added view.
         */
        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            if (!isDestroy()) {
                findViewById<WebView>(R.id.web_view).gone()
                findViewById<FrameLayout>(R.id.video_container).apply {
                    visible()
                    addView(view)
                }
            }
            super.onShowCustomView(view, callback)
        }

        override fun onHideCustomView() {
            if (!isDestroy()) {
                findViewById<WebView>(R.id.web_view).visible()
                findViewById<FrameLayout>(R.id.video_container).apply {
                    gone()
                    removeAllViews()
                }
            }
            super.onHideCustomView()
        }
    }
}
