/*
 * Checks the session rules end to end. Starting the app with a kept token logs the member in
 * without any input, and a rejected token logs out and returns to the startup screen. Switching
 * the server host logs out on the old host and stores the new one. After login, background chores
 * upload crash logs, cache the startup ad and load the default address. Each test first logs in
 * member 10001, then changes the app's managers directly to set up its case.
 */
package com.valtatix.biaoyin.mine

import android.Manifest
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.data.manager.TaskManager
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.data.source.remote.AddressListResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.ui.home.StartupActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Session rules: auto-login by the kept token, CE-005 logs out and restarts, the host switch, the idle chores. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val host = Host()

    @Test
    fun aReturningMemberIsLoggedInByTheKeptToken() {
        host.member(10001)
        val token = UserManager.get().token
        // Clears the in-memory user and token, so the login that follows has to come from the kept
        // token.
        Xml.get().setFirstStart(false)
        UserManager.get().apply { user = null; this.token = "" }
        host.launch(StartupActivity::class.java)
        // The longer settle lets the startup screen hand over to the main screen before the check.
        host.settle(1500)
        assertTrue(host.top is MainActivity)
        // The Token header of the user-info request must equal the token saved before clearing.
        assertEquals(token, Shop.server.lastRequest("api/member/auth/member/getUserInfoByToken")!!.headers["Token"])
        host.top.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottom_navigation_view)
            .selectedItemId = R.id.home_navigation_mine
        host.see("喵小星")
    }

    @Test
    fun anInvalidTokenLogsOutAndRestartsTheApp() {
        host.member(10001)
        host.mainTab(R.id.home_navigation_mine)
        // Sets a token the server rejects, so the address query below is sent with it and refused.
        UserManager.get().token = "expired"
        // An empty callback: only the shared handling of the rejection is under test.
        UserApi.get().queryAddressList(10001, object : ApiCallback<AddressListResponse>() {})
        host.settle()
        // The confirmation tap runs inside exits, because confirming restarts the app.
        assertTrue(exits { host.tap("确定") })
        host.settle()
        assertFalse(UserManager.get().isLogin())
        assertEquals("", Xml.get().user)
        assertTrue(host.top is StartupActivity)
    }

    @Test
    fun theHostSwitchLogsOutOnTheOldHostKeepsTheNewOneAndRestarts() {
        host.member(10001)
        host.mainTab(R.id.home_navigation_home)
        val old = App.HOST
        // Counts the requests sent so far, so that only the ones after the switch are searched for
        // the logout.
        val sent = Shop.server.requests.size
        try {
            assertTrue(exits {
                App.changeHost(old.replace("127.0.0.1", "localhost"))
                host.settle()
            })
            assertEquals(old.replace("127.0.0.1", "localhost"), Xml.get().lastHost)
            assertTrue(Shop.server.requests.drop(sent).any { it.path == "api/member/login/logout" })
        } finally {
            // Restores the host even when an assertion fails, so later code reaches the stub
            // server again.
            App.HOST = old
        }
    }

    @Test
    fun theIdleChoresUploadCrashLogsCacheTheStartupAdAndKeepTheDefaultAddress() {
        allow(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Writes a crash log before login, so the chores that follow have a file to upload.
        File(SDCardManager.crashPath(), "crash-1.log").writeText("java.lang.IllegalStateException")
        host.member(10001)
        host.mainTab(R.id.home_navigation_home)
        host.until { Shop.server.lastRequest("api/doc/uploadFileFromApp") != null }
        host.until { Xml.get().startupAdvertisement.contains("ad-startup.png") }
        // The cached ad file must have content, not just a saved name.
        assertTrue(TaskManager.get().getAdvertisementImage().length() > 0)
        host.until { UserManager.get().address != null }
        // 70001 must be the id of the member's default address.
        assertEquals(70001L, UserManager.get().address!!.addressId)
    }
}
