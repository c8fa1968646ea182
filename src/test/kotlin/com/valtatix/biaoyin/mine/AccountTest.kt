/*
 * Runs a tourist member's account screens from the main screen's mine tab. One test changes the
 * inviter by typing an ID, with the inviter's name looked up as it is typed, and checks both the
 * server record and the logged-in user's cached copy. The other binds WeChat through the stubbed
 * WeChat answer and checks that the openid is stored on the member.
 */
package com.valtatix.biaoyin.mine

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.valtatix.biaoyin.FromSeed
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.installWeChat
import com.valtatix.biaoyin.weChatAnswers
import com.valtatix.biaoyin.ui.mine.setting.MineInviteActivity
import com.valtatix.biaoyin.ui.user.InviteActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A tourist's account: the inviter is changed by the new inviter's ID, looked up as it is typed; WeChat is bound. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private val host = Host()

    @get:Rule
    val seed = FromSeed()

    @Test
    fun aTouristChangesTheInviterByItsId() {
        // Logs member 10004 in and waits until the app reports that same user as logged in.
        host.member(10004)
        host.mainTab(R.id.home_navigation_mine)
        host.click(R.id.user_avatar)
        host.click(R.id.account_inviter)
        assertTrue(host.top is MineInviteActivity)
        host.see("喵小星")
        host.tap("编辑")
        assertTrue(host.top is InviteActivity)
        host.type(R.id.invite_code, "10003")
        // The inviter's name shows before confirming, so the lookup runs while the ID is typed.
        host.see("小鹿主播")
        host.click(R.id.invite_confirm)
        assertEquals("修改成功", host.toast())
        assertTrue(host.top is MineInviteActivity)
        host.see("小鹿主播")
        // The inviter ID must change both on the server and in the logged-in user that UserManager
        // holds.
        assertEquals(10003L, seed.record("members", 10004).get("frdInviteId").asLong)
        assertEquals("小鹿主播", UserManager.get().user!!.inviter!!.nickName)
    }

    @Test
    fun aTouristBindsWeChatToHisAccount() {
        host.member(10004)
        host.mainTab(R.id.home_navigation_mine)
        host.click(R.id.user_avatar)
        // WeChat must be installed before the bind tap, or the app cannot hand the binding to it.
        installWeChat()
        host.tap("去绑定")
        // Gives the app WeChat's success answer carrying the openid to bind.
        host.weChatAnswers(BaseResp.ErrCode.ERR_OK, "wx-openid-10004")
        assertEquals("微信绑定成功", host.toast())
        host.see("已绑定")
        // Binding keeps the same logged-in member; it does not log in as another account.
        assertEquals(10004L, UserManager.get().userId())
        assertEquals("wx-openid-10004", seed.record("members", 10004).getAsJsonObject("wxExt").get("openid").asString)
    }
}
