/*
 * Checks the in-app web page and its script bridge. The setup opens the help page from the Message
 * tab. action then calls the bridge object the page registers under the name MiaoXi, as the page's
 * script would. Each action type is judged by where the app ends up: 1 opens a commodity, 5 offers
 * sharing, 2 and 3 come back to the main screen, and 4 logs out and restarts.
 */
package com.valtatix.biaoyin.mine

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.webkit.WebView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.common.WebApi
import com.valtatix.biaoyin.ui.home.StartupActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A web page (the help page of the Message tab) and its bridge MiaoXi.onAction: open a page, share, back, close, re-login. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val host = Host()
    /**
     * Set by the setup, and set again when a test opens a new page, because action always goes to
     * this view.
     */
    private lateinit var page: WebView

    @Before
    fun openHelp() {
        host.member(10001)
        host.mainTab(R.id.home_navigation_message)
        host.click(R.id.menu_help_layout)
        assertTrue(host.top is WebActivity)
        page = host.top.findViewById(R.id.web_view)
    }

    /** What the page's script does: MiaoXi.onAction(json). */
    private fun action(json: String) {
        (shadowOf(page).getJavascriptInterface("MiaoXi") as WebApi).onAction(json)
        // Settles so that any screen change the action causes has finished before the test checks
        // it.
        host.settle()
    }

    @Test
    fun thePageOpensACommoditySharesItsLinkAndCloses() {
        val url = shadowOf(page).lastLoadedUrl
        // The loaded URL must carry the member's token followed by the platform name.
        assertTrue(url, url.contains("token=${UserManager.get().token}&appVersion=android"))
        assertTrue(host.texts().toString(), host.texts().contains("客服与帮助"))

        // skipType 1 with a commodity id opens that commodity's page.
        action("""{"type":1,"data":{"skipType":"1","skipValue":"30001"}}""")
        assertTrue(host.top is CommodityActivity)
        host.top.finish()
        host.settle()
        // A page's script may send the jump type as a number.
        action("""{"type":1,"data":{"skipType":1,"skipValue":"30001"}}""")
        assertTrue(host.top is CommodityActivity)
        host.top.finish()
        host.settle()

        allow(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        action("""{"type":5,"data":{"title":"售后指南","desc":"七天无理由","image":"${Shop.server.baseUrl}files/seed/help.png","link":"https://h5.shop.example/help"}}""")
        host.tap("复制链接")
        // The copy-link choice must put the exact shared link on the clipboard.
        val clip = (App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://h5.shop.example/help", clip.getItemAt(0).text.toString())

        action("""{"type":2,"data":{}}""")
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun thePageClosesItselfOrAsksForANewLogin() {
        action("""{"type":3,"data":{}}""")
        assertTrue(host.top is MainActivity)

        host.click(R.id.menu_help_layout)
        // The earlier page was closed, so the new page's view is looked up again.
        page = host.top.findViewById(R.id.web_view)
        // Type 4 restarts the app, so it runs inside exits.
        assertTrue(exits { action("""{"type":4,"data":{}}""") })
        host.settle()
        assertNotNull(Shop.server.lastRequest("api/member/login/logout"))
        assertFalse(UserManager.get().isLogin())
        assertTrue(host.top is StartupActivity)
    }
}
