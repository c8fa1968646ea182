/*
 * Tests the two first-start paths beside the normal login: declining the privacy terms, and
 * logging in through WeChat. Declining must close every activity and exit the process. The exit is
 * caught by swapping in a SecurityManager for that click only. The WeChat paths first find no
 * WeChat installed, then install it and answer as WeChat with a result code and an auth code. The
 * app's login requests and the screen it lands on are then checked.
 */
package com.valtatix.biaoyin.start

import android.view.View
import android.widget.CheckBox
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.installWeChat
import com.valtatix.biaoyin.weChatAnswers
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.main.MainActivity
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
import org.robolectric.Shadows.shadowOf
import java.security.Permission

/** The first start's other ways: disagreeing with the privacy terms exits; the WeChat login, with the test as WeChat. */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    private val host = Host()

    /** Stops System.exit with its status, so the app's exit does not end the test's JVM. */
    private class ExitTrap : SecurityManager() {
        // Allows every other permission check, so installing this manager changes nothing but
        // exit.
        override fun checkPermission(perm: Permission) {}
        // Throws instead of exiting and carries the status in the message, e.g. "exit 0".
        override fun checkExit(status: Int) = throw SecurityException("exit $status")
    }

    private fun toLogin() {
        // Agreeing on the start screen leads to login, where the terms box is ticked in code
        // rather than tapped.
        host.launch(StartupActivity::class.java)
        host.click(R.id.menu_agree)
        host.top.findViewById<CheckBox>(R.id.login_agreement_status).isChecked = true
    }

    /** Taps the WeChat button; answers the package WeChat's request was sent to. */
    private fun loginByWeChat(): String? {
        host.top.findViewById<View>(R.id.login_type_wechat).performClick()
        // peek leaves the started intent queued; the package is read before settling, and is null
        // when nothing was started.
        return shadowOf(host.top).peekNextStartedActivity()?.component?.packageName.also { host.settle() }
    }

    @Test
    fun disagreeingFinishesEveryActivityAndExits() {
        host.launch(StartupActivity::class.java)
        val old = System.getSecurityManager()
        // The trap is set only around the click and restored in finally, so a failing click never
        // leaves it installed.
        System.setSecurityManager(ExitTrap())
        val exit = try {
            host.click(R.id.menu_disagree)
            null
        } catch (e: SecurityException) {
            e.message
        } finally {
            System.setSecurityManager(old)
        }

        // Status 0 proves the exit was reached; exit stays null if the click returned normally.
        assertEquals("exit 0", exit)
        assertTrue(host.top.isFinishing)
        assertEquals(0, ActivityStack.get().size())
    }

    @Test
    fun weChatLoginOfAMemberGoesToTheMemberTabs() {
        toLogin()
        // Before WeChat is installed, the tap only toasts; its package result is ignored.
        loginByWeChat()
        assertEquals("您还没安装微信,请下载微信后再试!", host.toast())

        installWeChat()
        assertEquals("com.tencent.mm", loginByWeChat())
        // The test answers as WeChat: success with a code, which must reach WXEntryActivity and
        // then the server's login request.
        host.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-openid-10001")

        assertTrue(host.reached.contains("WXEntryActivity"))
        assertEquals("wx-openid-10001", Shop.server.lastRequest("api/member/login/loginAPPByWxCode")!!.fields["code"])
        assertTrue(host.top is MainActivity)
        assertEquals(10001L, UserManager.get().userId())
        assertTrue(host.texts().contains("推荐"))
    }

    @Test
    fun aCancelledAuthStaysAndANewWeChatUserBindsAPhoneFirst() {
        toLogin()
        installWeChat()
        loginByWeChat()
        // A cancelled auth must keep the login screen and log no one in.
        host.weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, null)
        assertEquals("登录失败", host.toast())
        assertTrue(host.top is LoginActivity)
        assertFalse(UserManager.get().isLogin())

        loginByWeChat()
        // An unknown WeChat user is sent to bind a phone; the code comes from the server's record
        // of the SMS, so tapping the label must have requested one.
        host.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-openid-new")
        assertTrue(host.top is LoginPhoneActivity)
        host.type(R.id.login_phone_phone, "13800000009")
        host.click(R.id.login_phone_code_label)
        host.type(R.id.login_phone_code, Shop.server.smsCode("13800000009")!!)
        host.click(R.id.login_phone_confirm)

        assertEquals("13800000009", Shop.server.lastRequest("api/member/auth/member/setMobile")!!.fields["mobile"])
        // A member without an inviter is asked for an invite code on the way in.
        host.click("跳过")
        assertTrue(host.top is MainActivity)
        // The bound number must reach the logged-in user.
        assertEquals("13800000009", UserManager.get().user!!.mobile)
    }
}
