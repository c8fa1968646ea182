/*
 * Drives the app from its startup screen through the agreement, the phone login form and into the
 * main screen. It checks toasts, server requests, the stored user and the bottom navigation
 * titles. Every test goes through toPhoneLogin, which leaves the phone form filled and a code
 * requested. logIn then types the code that Shop.server recorded for that number. The member test
 * and the tourist test log in with different numbers and assert different tab lists.
 */
package com.valtatix.biaoyin

import android.widget.CheckBox
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.ui.home.StartupActivity
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.ui.user.LoginPhoneActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The program's start: privacy consent, phone login, and the main screen's tabs for a tourist and a member. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val host = Host()

    /**
     * This is a precondition for both logIn and the wrong-code test. On a first start, menu_agree
     * must be tapped before LoginActivity is on top. The last assertion proves a code request
     * reached the server, and logIn depends on that when it reads the code back.
     */
    private fun toPhoneLogin(phone: String) {
        host.launch(StartupActivity::class.java)
        host.click(R.id.menu_agree)
        assertTrue(host.top is LoginActivity)
        // Both login buttons stay blocked until the agreement is ticked.
        host.click(R.id.login_type_phone)
        assertEquals("未勾选用户协议和用户隐私协议", host.toast())
        host.top.findViewById<CheckBox>(R.id.login_agreement_status).isChecked = true
        host.click(R.id.login_type_phone)
        assertTrue(host.top is LoginPhoneActivity)
        host.type(R.id.login_phone_phone, phone)
        host.click(R.id.login_phone_code_label)
        assertEquals("api/member/verification/getVerificationCode", Shop.server.requests.last().path)
    }

    /** Logs [phone] in with the code the server sent it. */
    private fun logIn(phone: String) {
        toPhoneLogin(phone)
        // smsCode is nullable here, so the !! fails the test at once if the server holds no code
        // for this number.
        host.type(R.id.login_phone_code, Shop.server.smsCode(phone)!!)
        host.click(R.id.login_phone_confirm)
    }

    /**
     * Reads the bottom navigation's item titles in menu order and drops the empty ones, so the
     * asserted lists hold only labelled tabs.
     */
    private fun tabs() = host.top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).menu.let { menu ->
        (0 until menu.size()).map { menu.getItem(it).title.toString() }.filter { it.isNotEmpty() }
    }

    @Test
    fun firstStartAgreesThenLogsInByPhoneToTheMemberTabs() {
        logIn("13800000001")

        assertTrue(host.top is MainActivity)
        assertEquals(listOf("首页", "会员", "消息", "我的"), tabs())
        // A successful login leaves member 10001 in the user manager and clears the first-start
        // flag.
        assertEquals(10001L, UserManager.get().userId())
        assertFalse(Xml.get().isFirstStart())
        assertTrue(host.texts().contains("推荐"))
    }

    @Test
    fun aWrongCodeKeepsTheLoginPage() {
        toPhoneLogin("13800000001")
        host.type(R.id.login_phone_code, "000000")
        host.click(R.id.login_phone_confirm)

        assertTrue(host.top is LoginPhoneActivity)
        assertTrue(host.toast()!!.startsWith("登录失败："))
        // A rejected code must leave no user logged in.
        assertFalse(UserManager.get().isLogin())
    }

    @Test
    fun aTouristSeesTheTouristTabsAndSwitchesToMine() {
        logIn("13800000004")

        assertTrue(host.top is MainActivity)
        assertEquals(listOf("首页", "消息", "我的"), tabs())
        // Setting selectedItemId goes through the navigation's selection listener like a tap does,
        // and settle lets the screen switch before its texts are read.
        host.top.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.home_navigation_mine
        host.settle()
        assertTrue(host.texts().contains("路人甲"))
    }
}
