/*
 * Shows a full-screen WebView with one of two promotion pages, chosen by a boolean intent extra.
 * The extra picks both the URL from App.config() and which of the two share buttons is visible.
 * Each share button calls its own ShareManager method. The back button finishes the activity.
 */
package com.valtatix.biaoyin.ui.member.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.applyConfig
import com.valtatix.biaoyin.ui.base.FullscreenActivity
import com.valtatix.biaoyin.ui.share.ShareManager

//推广主播页面
class SpreadAnchorActivity : FullscreenActivity() {

    /**
     * This is read once from the intent in onCreate and decides the URL and which share button is
     * visible.
     */
    private var isPrepareAnchorShare = false

    companion object {

        private const val KEY_IS_PREPARE_ANCHOR_SHARE = "isPrepareAnchorShare"

        /**
         * When the flag is left out, the regular anchor promotion page opens.
         */
        fun start(context: Context, isPrepareAnchorShare: Boolean = false){
            val intent = Intent(context, SpreadAnchorActivity::class.java)
            intent.putExtra(KEY_IS_PREPARE_ANCHOR_SHARE, isPrepareAnchorShare)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mx_activity_spread_anchor)

        // An intent without the extra reads as false, which gives the regular spreadAnchorUrl
        // page.
        isPrepareAnchorShare = intent.getBooleanExtra(KEY_IS_PREPARE_ANCHOR_SHARE, false)

        val url = if (isPrepareAnchorShare) App.config().spreadPrepareAnchorUrl() else App.config().spreadAnchorUrl()

        val targetWeb = findViewById<WebView>(R.id.spread_anchor_web)
        targetWeb.applyConfig()
        // applyConfig runs before loadUrl, so the page loads with that WebView setup.
        targetWeb.loadUrl(url)

        findViewById<ImageView>(R.id.spread_anchor_back).setOnClickListener { finish() }
        //分享按钮
        findViewById<ImageView>(R.id.spread_anchor_button).setOnClickListener {
            ShareManager.inviteAnchorShare(this)
        }
        // Both share buttons get listeners; the visibility block below decides which one the user
        // can reach.
        findViewById<ImageView>(R.id.spread_prepare_anchor_button).setOnClickListener {
            ShareManager.invitePrepareAnchorShare(this)
        }

        // Only one share button is visible at a time. For example, true hides the regular button
        // and shows the prepare-anchor one.
        if (isPrepareAnchorShare) {
            gone(findViewById<ImageView>(R.id.spread_anchor_button))
            visible(findViewById<ImageView>(R.id.spread_prepare_anchor_button))
        } else {
            visible(findViewById<ImageView>(R.id.spread_anchor_button))
            gone(findViewById<ImageView>(R.id.spread_prepare_anchor_button))
        }
    }
}
