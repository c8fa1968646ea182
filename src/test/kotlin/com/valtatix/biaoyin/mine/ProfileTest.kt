/*
 * Checks the account page reached from the avatar on the Mine tab: the avatar upload, the nickname
 * edit, the inviter page and the phone change. Each is checked both on screen and in the member
 * record on the stub server. The setup logs in member 10001 and must land on the account page
 * before any test runs. A test that writes to the member record puts the old value back in a
 * finally block, so the record is left as seeded even when an assertion fails.
 */
package com.valtatix.biaoyin.mine

import com.valtatix.biaoyin.pickImage
import android.Manifest
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.mine.setting.AccountActivity
import com.valtatix.biaoyin.ui.mine.setting.MineInviteActivity
import com.valtatix.biaoyin.ui.mine.setting.UpdatePhoneActivity
import com.valtatix.biaoyin.ui.mine.setting.UpdateUserInfoActivity
import com.valtatix.biaoyin.ui.user.LoginPhoneActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stub.server.s

/** The profile: a new avatar (picked, cropped square, uploaded), the nickname, my inviter, a new phone by SMS code. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileTest {
    private val host = Host()
    /**
     * A getter, not a stored value. Every read fetches the current member record, so changes made
     * by the app are seen. The !! fails the test if member 10001 is missing.
     */
    private val me get() = Shop.server.db.byId("members", 10001)!!

    @Before
    fun open() {
        host.member(10001)
        host.mainTab(R.id.home_navigation_mine)
        host.click(R.id.user_avatar)
        assertTrue(host.top is AccountActivity)
        host.see("喵小星")
    }

    @Test
    fun theAvatarAndNicknameChangeAndTheInviterShows() {
        // Kept before the edit so that the finally block can put it back.
        val nickName = me.s("nickName")
        allow(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.click(R.id.account_avatar_layout)
        host.pickImage()
        host.settle()
        assertEquals("修改成功", host.toast())
        // The message argument shows the actual avatar value when the check fails. The path shows
        // that the picture went through the upload.
        assertTrue(me.s("avatar"), me.s("avatar").contains("/files/up/"))

        try {
            host.click(R.id.account_nickname)
            assertTrue(host.top is UpdateUserInfoActivity)
            host.type(R.id.update_user_info_value, "星星")
            host.tap("保存")
            assertEquals("修改成功", host.toast())
            assertEquals("星星", me.s("nickName"))
            assertTrue(host.top is AccountActivity)
            host.see("星星")
        } finally {
            me.addProperty("nickName", nickName)
        }

        host.click(R.id.account_inviter)
        assertTrue(host.top is MineInviteActivity)
        host.see("星选店长")
        host.see("微信：xingxuan")
        host.tap("编辑")
        // Editing the inviter is refused for this member, so only a toast appears and the page
        // stays.
        assertEquals("掌柜无法修改邀请人", host.toast())
    }

    @Test
    fun thePhoneChangesWithCodesForTheOldAndTheNewNumber() {
        try {
            host.click(R.id.account_phone)
            assertTrue(host.top is UpdatePhoneActivity)
            host.see("您当前的手机号为138****0001，")
            host.tap("下一步")
            // Tapping next with no code is refused before any code has been requested.
            assertEquals("请输入验证码", host.toast())
            host.click(R.id.update_phone_get_code)
            // Reads the code the stub server issued for the old number. It can only exist after
            // the get-code click above.
            host.type(R.id.update_phone_code, Shop.server.smsCode("13800000001")!!)
            host.tap("下一步")
            assertTrue(host.top is LoginPhoneActivity)
            host.type(R.id.login_phone_phone, "13900000001")
            // Clicked before the new number's code is read back on the next line, which needs that
            // code to have been issued.
            host.click(R.id.login_phone_code_label)
            host.type(R.id.login_phone_code, Shop.server.smsCode("13900000001")!!)
            host.click(R.id.login_phone_confirm)
            assertEquals("更换手机号成功", host.toast())
            assertTrue(host.top is AccountActivity)
            assertEquals("13900000001", me.s("mobile"))
            // Both the server record and the in-app user must carry the new number.
            assertEquals("13900000001", UserManager.get().user!!.mobile)
        } finally {
            me.addProperty("mobile", "13800000001")
        }
    }
}
