/*
 * Tests the main screen of a logged-in member: the requests its start makes, which fragment each
 * bottom tab shows, and the Mine tab's shortcuts. It also covers the live button, the unread badge
 * fed by the IM service, the double-back exit, and a later start that logs in with a saved token.
 * A local until polls host.waitUntil for up to six seconds. tab sets the bottom navigation's
 * selected item, waits for a given text, then names the one visible fragment in the main
 * container, so each check sees a loaded screen.
 */
package com.valtatix.biaoyin.start

import android.view.KeyEvent
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.ui.home.StartupActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import q.rorbin.badgeview.Badge

/** The main screen of a logged-in member: its start tasks, the bottom tabs and their screens, the Mine tab's entries. */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    private val host = Host()

    /**
     * Waits for UserManager to hold the member before launching, so MainActivity starts logged in.
     */
    private fun main(memberId: Long): MainActivity {
        login(memberId)
        return host.launch(MainActivity::class.java)
    }

    /** Waits for the server's answers until [done]. */
    private fun until(done: () -> Boolean, what: () -> String) {
        // Six seconds at most; the failure message is built only when the wait runs out.
        if (!host.waitUntil(6_000, 300, done)) throw AssertionError(what())
    }

    private fun login(memberId: Long) {
        host.login(memberId)
        until({ UserManager.get().userId() == memberId }) { "$memberId not logged in" }
    }

    private fun waitFor(text: String) =
        until({ host.texts().contains(text) }) { "\"$text\" not shown on ${host.top.javaClass.simpleName}: ${host.texts()}" }

    /** The tab's screen: the main container's shown fragment. */
    private fun screen() = (host.top as MainActivity).supportFragmentManager.fragments
        .single { it.id == R.id.main_container && !it.isHidden }.javaClass.simpleName

    /** Taps a bottom tab; answers its screen once [text] shows. */
    private fun tab(id: Int, text: String): String {
        // Set as a tap would set it; waiting for the text proves the tab's data arrived before its
        // fragment is named.
        host.top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = id
        waitFor(text)
        // screen fails unless exactly one of the main container's fragments is visible.
        return screen()
    }

    private fun back() {
        // Finishing the top activity and settling brings back the one beneath, here MainActivity.
        host.top.finish()
        host.settle()
    }

    @Test
    fun eachMemberTabShowsItsScreenWithTheServersData() {
        main(10001)

        // Every request the start made; each of the four paths must appear, in any order.
        val paths = Shop.server.requests.map { it.path }
        listOf("api/doc/init", "api/member/auth/member/getUserInfoByToken", "api/doc/updateAndroid",
            "api/live/customConfig/seleceCustomConfigByType").forEach { assertTrue(it, it in paths) }
        assertEquals("HomeFragment", tab(R.id.home_navigation_home, "推荐"))
        assertEquals("HomeMemberFragment", tab(R.id.home_navigation_member, "12.40"))
        assertTrue(host.texts().containsAll(listOf("喵小星", "邀请码 10001")))
        assertEquals("HomeMessageFragment", tab(R.id.home_navigation_message, "客服"))
        assertEquals("HomeMineFragment", tab(R.id.home_navigation_mine, "ID: 10001"))
        assertTrue(host.texts().contains("喵小星"))
    }

    @Test
    fun aShopOwnerSwitchesBetweenItsUserAndShopPages() {
        main(10002)
        // Member 10002 owns a shop, so its member tab offers the switch to the shop page and back.
        assertEquals("HomeMemberFragment", tab(R.id.home_navigation_member, "切换店铺"))

        host.click("切换店铺")
        waitFor("星选好物旗舰店")
        assertEquals("HomeMemberShopFragment", screen())
        host.click("切换用户")
        waitFor("邀请码 10002")
        assertEquals("HomeMemberFragment", screen())
    }

    @Test
    fun theMineTabsEntriesOpenTheirScreens() {
        main(10001)
        tab(R.id.home_navigation_mine, "ID: 10001")

        // Each shortcut is checked by the class name of the screen it opens, and back returns to
        // the main screen before the next.
        listOf(R.id.cart to "ShoppingCartActivity", R.id.setting to "SettingActivity", R.id.user_avatar to "AccountActivity",
            R.id.order_after_sale to "RefundListActivity", R.id.address to "AddressListActivity",
            R.id.coupon to "MineCouponActivity", R.id.name_verify to "AuthListActivity").forEach { (id, screen) ->
            host.click(id)
            assertEquals(screen, host.top.javaClass.simpleName)
            back()
        }
        // The four order shortcuts open one activity at tabs 0 to 3, passed as tabIndex; -1 would
        // mean the extra is missing.
        listOf(R.id.order_show_all, R.id.order_wait_payment, R.id.order_wait_send_goods, R.id.order_wait_receive_goods)
            .forEachIndexed { tab, id ->
                host.click(id)
                assertEquals("MineOrderActivity", host.top.javaClass.simpleName)
                assertEquals(tab, host.top.intent.getIntExtra("tabIndex", -1))
                back()
            }
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun startLiveUnreadBadgeAndTheDoubleBackExit() {
        // A new process: the IM service has none of the earlier tests' listeners.
        ReflectionHelpers.getField<MutableList<*>>(V2TIMMessageManager, "listeners").clear()
        val main = main(10001)
        // The live button opens the live-creating screen, which is closed before the message
        // comes.
        host.click(R.id.start_live_menu)
        assertEquals("LiveCreateActivity", host.top.javaClass.simpleName)
        back()

        // Another user's chat message arrives through the IM service.
        V2TIMMessageManager.deliver(V2TIMMessage().apply {
            userID = "10003"
            elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
            textElem.text = "在吗"
        })
        host.settle()
        // The badge is a private field read by reflection: one message from 10003 counts one.
        assertEquals(1, ReflectionHelpers.getField<Badge>(main, "unreadMessageCountBadge").badgeNumber)
        assertEquals("HomeMessageFragment", tab(R.id.home_navigation_message, "在吗"))

        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        // The first back only toasts and keeps the screen; the second, right after, finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", host.toast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }

    @Test
    fun aLaterStartLogsInWithTheSavedTokenToTheMainScreen() {
        // What an earlier run left: the saved member with its token, and the first start done.
        val token = Shop.server.tokenFor(10001)
        UserManager.get().saveUser(User().apply { userId = 10001; level = 10; this.token = token })
        // Only the saved copy keeps the user and token; the in-memory ones are emptied, as in a
        // new process.
        UserManager.get().apply { user = null; this.token = "" }
        // With the first start marked done, the start screen must go straight to MainActivity,
        // which reached checks below.
        Xml.get().setFirstStart(false)

        host.launch(StartupActivity::class.java)
        until({ host.top is MainActivity }) { "${host.reached}" }

        assertEquals(listOf("StartupActivity", "MainActivity"), host.reached)
        // The user-info request must carry the token saved before launch.
        assertEquals(token, Shop.server.lastRequest("api/member/auth/member/getUserInfoByToken")!!.fields["token"])
        assertEquals("HomeMemberFragment", tab(R.id.home_navigation_member, "喵小星"))
    }
}
