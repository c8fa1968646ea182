/*
 * Exercises the anchor's path from the main screen's start button through the live form, the
 * commodity picker, verification and the push screen. It checks toasts, the screen reached, and
 * what the server stored or received. The tests change the server's data, so save copies the
 * database root as text before each test and restore rebuilds a Store from that text afterwards.
 * This keeps the tests independent of their order. The helpers grant a live's permissions, log in
 * member 10003 and wait for the user manager, and fill the form with a title, a cropped cover and
 * one commodity.
 */
package com.valtatix.biaoyin.anchor

import com.valtatix.biaoyin.allowAsked
import com.valtatix.biaoyin.listRow
import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.LivePushActivity
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.arch.member.OpenAnchorActivity
import com.valtatix.biaoyin.ui.live.ChooseCommodityActivity
import com.valtatix.biaoyin.ui.live.LiveCreateActivity
import com.valtatix.biaoyin.ui.live.LiveDetailActivity
import com.valtatix.biaoyin.ui.live.MineLiveActivity
import com.valtatix.biaoyin.ui.live.verify.AnchorVerifyActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import stub.server.Store
import java.io.File

/** The anchor (member 10003) creates, schedules, starts and ends lives. */
@RunWith(RobolectricTestRunner::class)
class GoLiveTest {
    private val host = Host()
    /**
     * Text rather than an object is kept, so the in-place edits the tests make to records cannot
     * reach this copy.
     */
    private lateinit var saved: String

    @Before fun save() { saved = Shop.server.db.root.toString() }
    @After fun restore() { Shop.server.db = Store(saved) }

    /**
     * Grants every permission up front, so no system request interrupts the form or the push. The
     * countdown test skips this and answers the request with allowAsked instead.
     */
    private fun allowLive() = shadowOf(App.context as Application).grantPermissions(Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

    /** The system picker hands back one picture. */
    private fun pickAndCropCover() {
        val file = File.createTempFile("pick", ".png")
        // The 200 by 300 PNG is a real, decodable image, already at the 2:3 ratio the crop uses.
        Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        // onActivityResult is protected, so it is called reflectively. The call passes request
        // code 1004, RESULT_OK and an intent whose data is the temp file's uri.
        ReflectionHelpers.callInstanceMethod<Unit>(host.top, "onActivityResult",
            ClassParameter.from(Int::class.javaPrimitiveType, 1004),
            ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
            ClassParameter.from(Intent::class.java, Intent().setData(Uri.fromFile(file))))
        host.settle()
        // uCrop's screen crops to 2:3 and answers the form.
        assertTrue("UCropActivity" in host.reached)
        assertTrue(host.top is LiveCreateActivity)
    }

    private fun clickRowPart(text: String, id: Int) {
        // Finds the list row holding the text. An id of 0 clicks the row itself, and any other id
        // clicks that child inside the row.
        val v = host.view(text).listRow()
        (if (id == 0) v else v.findViewById<View>(id)).performClick()
        host.settle()
    }

    private fun fillForm() {
        host.type(R.id.live_apply_title, "夏日新品首发")
        host.click(R.id.common_choose_cover)
        pickAndCropCover()
        host.click(R.id.live_apply_choose_commodity)
        assertTrue(host.top is ChooseCommodityActivity)
        clickRowPart("手工坚果礼盒", R.id.live_commodity_choose_layout)
        host.click("完成(1)")
        assertTrue(host.texts().contains("1件商品"))
    }

    private fun login() {
        host.login(10003)
        // host.login can finish after it returns. This loop settles 200 ms at a time, at most 20
        // times (about four seconds), only while the user manager still reports another id.
        repeat(20) { if (UserManager.get().userId() != 10003L) host.settle(200) }
    }

    /**
     * first throws NoSuchElementException when no live has the id, which fails the test.
     */
    private fun live(id: Long): JsonObject = Shop.server.records("lives").first { it.get("id").asLong == id }

    @Test
    fun theStartButtonOpensTheFormAndAnImmediateLiveGoesToThePushScreen() {
        allowLive()
        login()
        host.launch(MainActivity::class.java)
        host.click(R.id.start_live_menu)
        assertTrue(host.top is LiveCreateActivity)
        fillForm()
        host.click("立即直播")

        assertEquals("创建直播成功", host.toast())
        assertTrue(host.top is LivePushActivity)
        // fields holds the request's form values as strings. The title and sku 30003 are therefore
        // checked by containment, whatever encoding the app gave the lists.
        val sent = Shop.server.lastRequest("api/live/auth/applyLive")!!.fields
        assertTrue(sent["liveBroadcast"]!!.contains("夏日新品首发"))
        assertTrue(sent["itemSkuIdList"]!!.contains("30003"))
    }

    @Test
    fun theFormAsksForEachMissingFieldBeforeSending() {
        allowLive()
        login()
        host.launch(LiveCreateActivity::class.java)
        // Counts applyLive requests before the clicks. The final assertion compares against this
        // count, proving that none of the three rejected submissions was sent.
        val sent = Shop.server.requests.count { it.path == "api/live/auth/applyLive" }
        host.click("立即直播")
        assertEquals("请输入直播标题", host.toast())
        host.type(R.id.live_apply_title, "夏日新品首发")
        host.click("立即直播")
        assertEquals("请选择直播封面", host.toast())
        host.click(R.id.common_choose_cover)
        pickAndCropCover()
        host.click("立即直播")
        assertEquals("请选择关联商品", host.toast())
        assertEquals(sent, Shop.server.requests.count { it.path == "api/live/auth/applyLive" })
    }

    @Test
    fun myTrailersOpenAScheduledLiveWhoseStartLeadsToThePushScreen() {
        allowLive()
        login()
        // A reservation for tomorrow, as the form's time picker would have sent it.
        val id = live(50001).deepCopy().let {
            it.addProperty("id", 0); it.addProperty("liveStatus", 1); it.addProperty("reservation", true)
            it.addProperty("name", "明晚上新预告"); it.addProperty("startTime", System.currentTimeMillis() + 86_400_000)
            Shop.server.db.add("lives", it).get("id").asLong
        }
        host.launch(MineLiveActivity::class.java, Intent().putExtra("type", 1))
        // The trailer list asks for liveStatus [1], the same status the copied live was given, so
        // the new record appears in it.
        assertEquals("[1]", Shop.server.lastRequest("api/live/anchor/auth/myLiveList")!!.fields["liveStatus"])
        assertTrue(host.texts().contains("明晚上新预告"))
        clickRowPart("明晚上新预告", 0)
        assertTrue(host.top is LiveDetailActivity)
        assertTrue(host.texts().contains("2件商品"))
        host.click(R.id.live_detail_start_live)
        host.click("确定")
        assertTrue(host.top is LivePushActivity)
        assertEquals(id, host.top.intent.getLongExtra("liveId", 0))
    }

    @Test
    fun thePushScreenCountsDownStartsAndEndsWithTheFigures() {
        login()
        // Unlike the other tests, no permissions are granted here, so tapping start_live raises
        // the request that allowAsked answers.
        val id = live(50001).deepCopy().let {
            it.addProperty("id", 0); it.addProperty("liveStatus", 1); it.addProperty("streamStatus", 2); it.addProperty("reservation", true)
            Shop.server.db.add("lives", it).get("id").asLong
        }
        host.launch(LivePushActivity::class.java, Intent().putExtra("liveId", id).putExtra("direction", 1))
        host.click(R.id.start_live)
        // Android asks for the camera, microphone and storage; once they are allowed, the countdown starts.
        host.allowAsked()
        assertTrue(host.top.findViewById<View>(R.id.countdown).isShown)
        // Once pushing, the room's menu loads the chat.
        repeat(50) { if (Shop.server.requests.none { it.path == "api/live/auth/lastCommentList" && it.fields["liveId"] == "$id" }) host.settle(200) }
        host.settle()
        // Status 2 is what the server holds while pushing, and 0 is checked below after closing.
        assertEquals(2, live(id).get("liveStatus").asInt)
        // The anchor has been live for an hour when he closes it.
        live(id).addProperty("startTime", live(id).get("startTime").asLong - 3_600_000)
        host.click(R.id.close)
        host.click("确定关闭")

        assertEquals(0, live(id).get("liveStatus").asInt)
        assertTrue(host.top.findViewById<View>(R.id.end).isShown)
        assertTrue(host.texts().contains("42"))
        val length = host.top.findViewById<View>(R.id.end).findViewById<TextView>(R.id.time).text.toString()
        // Passing length as the message shows the actual duration when the pattern does not match.
        assertTrue(length, length.matches(Regex("01:00:\\d\\d")))
    }

    private fun member(id: Long): JsonObject = Shop.server.records("members").first { it.get("id").asLong == id }

    @Test
    fun aPrepareAnchorIsSentToOpenTheAnchorRoleFirst() {
        // Changing the member's level before login is enough for the start button to route to
        // OpenAnchorActivity instead of the form.
        member(10003).addProperty("level", 11)
        login()
        host.launch(MainActivity::class.java)
        host.click(R.id.start_live_menu)
        assertTrue(host.top is OpenAnchorActivity)
    }

    @Test
    fun anUnverifiedAnchorIsAskedForNameAndIdThenPassesTheFaceCheck() {
        // The flag is set before login, so the user the app loads is unverified. The closing
        // assertions check that both the server record and the app's cached user became verified.
        member(10003).addProperty("verified", false)
        allowLive()
        login()
        host.launch(LiveCreateActivity::class.java)
        host.click(R.id.live_apply_no_verify)
        assertTrue(host.top is AnchorVerifyActivity)
        host.click(R.id.anchor_verify_btn)
        assertEquals("请输入真实姓名", host.toast())
        host.type(R.id.anchor_verify_name, "林小鹿")
        host.click(R.id.anchor_verify_btn)
        assertEquals("请输入身份证号码", host.toast())
        host.type(R.id.anchor_verify_id_card_no, "330106199001011234")
        host.click(R.id.anchor_verify_btn)
        // The sign from the shop's server, the faceId from WeBank's cloud (its stand-in), the face check, then the report.
        repeat(20) { if (host.top is AnchorVerifyActivity) host.settle(200) }
        assertEquals("人脸识别成功", host.toast())
        assertTrue(host.top is LiveCreateActivity)
        assertTrue(member(10003).get("verified").asBoolean)
        assertEquals(true, UserManager.get().getUser()?.verified)
    }
}
