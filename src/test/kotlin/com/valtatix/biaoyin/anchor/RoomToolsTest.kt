/*
 * Tests the anchor's controls inside a running push: moderating a viewer from the chat, the more
 * menu's push url, red envelope and coupon panels, the commodity shelf and the beauty panel. push
 * logs a member in and opens LivePushActivity for a live. It then waits for that live's chat
 * request and for a given chat line to be shown, so each test starts with the room loaded. The
 * database is saved as JSON text before each test and rebuilt afterwards, because the tools mute,
 * promote, unshelve and create server records.
 */
package com.valtatix.biaoyin.anchor

import com.valtatix.biaoyin.listRow
import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.LivePushActivity
import com.valtatix.biaoyin.ui.user.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.Store

/** The anchor's tools while his live (50001) is pushing. */
@RunWith(RobolectricTestRunner::class)
class RoomToolsTest {
    private val host = Host()
    private lateinit var saved: String

    @Before fun save() { saved = Shop.server.db.root.toString() }
    @After fun restore() { Shop.server.db = Store(saved) }

    /**
     * The default, 50001, is the live that most tests push.
     */
    private fun live(id: Long = 50001L) = Shop.server.records("lives").first { it.get("id").asLong == id }

    /** The anchor starts his running live again: the 5 s countdown, then the push and the room's menus. */
    private fun push(member: Long = 10003L, liveId: Long = 50001L, chat: String = "有的，库存充足~") {
        // Granted up front so that tapping start_live goes straight to the countdown without a
        // permission request.
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
        host.login(member)
        repeat(20) { if (UserManager.get().userId() != member) host.settle(200) }
        host.launch(LivePushActivity::class.java, Intent().putExtra("liveId", liveId).putExtra("direction", 1))
        host.click(R.id.start_live)
        repeat(50) { if (Shop.server.requests.none { it.path == "api/live/auth/lastCommentList" && it.fields["liveId"] == "$liveId" }) host.settle(200) }
        repeat(20) { if (findContaining(host.top.window.decorView, chat) == null) host.settle(200) }
    }

    private fun more(item: Int) {
        host.click(R.id.more_menu)
        // The more button opens a PopupWindow outside the activity's view tree. The item is
        // therefore looked up through Robolectric's latest popup and clicked directly.
        shadowOf(App.context as Application).latestPopupWindow.contentView.findViewById<View>(item).performClick()
        host.settle()
    }

    /** The viewer's question in the anchor's chat: it is above the anchor's answer, so the anchor scrolls the chat up. */
    private fun viewersMessage(): View {
        // Searches every window, not only the activity, and scrolls and settles only while the
        // question is still nowhere shown.
        repeat(20) {
            if (host.windows().all { findContaining(it, "红色S码还有吗？") == null }) {
                host.top.findViewById<RecyclerView>(R.id.chat_recycler_view).scrollToPosition(0)
                host.settle(200)
            }
        }
        // On failure, the error lists every text on screen, showing what the chat held instead.
        val text = host.windows().firstNotNullOfOrNull { findContaining(it, "红色S码还有吗？") } ?: throw AssertionError(host.texts().toString())
        return text.listRow()
    }

    @Test
    fun theAnchorMutesAViewerFromTheChat() {
        push()
        // A plain click on a viewer's row leads to the mute confirmation, while the next test's
        // long click leads to the admin options.
        viewersMessage().performClick()
        host.settle()
        host.click("确定")

        assertEquals("禁言成功", host.toast())
        assertTrue(live().getAsJsonArray("muted").any { it.asLong == 10004L })
    }

    @Test
    fun theAnchorMakesAViewerAnAdminFromTheChat() {
        push()
        viewersMessage().performLongClick()
        host.settle()
        // A viewer's message (user type 0) offers mute and "make admin", not "remove admin".
        assertTrue("取消管理员" !in host.texts())
        host.click("设为管理员")
        assertEquals("设为管理员成功", host.toast())
        assertTrue(live().getAsJsonArray("managers").any { it.asLong == 10004L })
    }

    @Test
    fun theMoreMenuCopiesThePushUrl() {
        push()
        more(R.id.menu_push)
        host.click(R.id.copy_push_url)

        // primaryClip is nullable, so the !! fails the test when nothing was copied.
        val clip = (App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(live().get("pushUrl").asString, clip.getItemAt(0).text.toString())
    }

    @Test
    fun aRedEnvelopeOutsideTheLimitsIsRefusedAndAValidOneGoesToPayment() {
        push()
        more(R.id.menu_red_envelope)
        // Each limit is tried with the other field valid. 5 over 3 envelopes is below the 10
        // minimum, and 30 over 21 exceeds the count of 20. 30 over 3 then passes both.
        host.type(R.id.amount_input, "5")
        host.type(R.id.quantity, "3")
        host.click(R.id.send)
        assertEquals("红包总金额不能低于10元", host.toast())
        host.type(R.id.amount_input, "30")
        host.type(R.id.quantity, "21")
        host.click(R.id.send)
        assertEquals("红包个数不能超过20", host.toast())
        host.type(R.id.quantity, "3")
        host.click(R.id.send)
        host.click(R.id.payment)
        // The payment answers unpaid: the pay button takes another try.
        host.waitUntil(5000) { host.toast() == "支付宝支付失败" }
        // Searches the windows from the newest down, so the payment view is taken from the most
        // recent window that has one.
        assertTrue(host.windows().reversed().firstNotNullOf { it.findViewById<View>(R.id.payment) }.isEnabled)

        // These are the values of the last createRedbag request: channelId is the pushed live's
        // id, and bagType 1 is the kind the form starts with.
        val sent = Shop.server.lastRequest("api/promotion/redbag/auth/sign/createRedbag")!!.fields
        assertEquals("50001", sent["channelId"])
        assertEquals("3", sent["quantity"])
        assertEquals("1", sent["bagType"])

        // Back from the payment to the form: the second tab sends the other kind (2, 拼手气红包).
        host.click(R.id.back)
        (host.view("拼手气红包").parent as View).performClick()
        host.click(R.id.send)
        host.click(R.id.payment)
        // This is an identity comparison: the wait ends once the last request's fields are a
        // different map from the captured one, meaning a new createRedbag request arrived.
        host.waitUntil(5000) { Shop.server.lastRequest("api/promotion/redbag/auth/sign/createRedbag")!!.fields !== sent }
        assertEquals("2", Shop.server.lastRequest("api/promotion/redbag/auth/sign/createRedbag")!!.fields["bagType"])

        // Back again: the form keeps the kind it was sent with.
        val second = Shop.server.lastRequest("api/promotion/redbag/auth/sign/createRedbag")!!.fields
        host.click(R.id.back)
        host.click(R.id.send)
        host.click(R.id.payment)
        host.waitUntil(5000) { Shop.server.lastRequest("api/promotion/redbag/auth/sign/createRedbag")!!.fields !== second }
        assertEquals("2", Shop.server.lastRequest("api/promotion/redbag/auth/sign/createRedbag")!!.fields["bagType"])
    }

    @Test
    fun theShopOwnerGivesAwayACouponInHisRoom() {
        push(10002L, 50004L, "")
        more(R.id.menu_coupon)
        host.click(R.id.send_coupon_confirm)
        // Confirming with no coupon chosen is refused before any coupon list is opened.
        assertEquals("请选择优惠券", host.toast())
        host.click(R.id.send_coupon_show_in_shop_hint)
        // viewOnceShown waits up to 5 s for the coupon's row to appear after the shop's list is
        // opened.
        host.viewOnceShown("店铺满100减10", 5_000).listRow().performClick()
        host.settle()
        host.click(R.id.send_coupon_confirm)

        assertEquals("优惠券发放成功", host.toast())
        // The newest coupon activity ties coupon 60001 to the pushed live 50004.
        val activity = Shop.server.records("couponActivities").last()
        assertEquals(50004L, activity.get("liveId").asLong)
        assertEquals(60001L, activity.get("couponId").asLong)
    }

    private fun clickInRow(text: String, id: Int) {
        host.viewOnceShown(text, 4_000).listRow().findViewById<View>(id).performClick()
        host.settle()
    }

    @Test
    fun theShelfStopsExplainingACommodityAndTakesItDown() {
        push()
        host.click(R.id.commodity_menu)
        // The dress is the one being explained: the anchor stops explaining it, then takes it down.
        clickInRow("法式碎花连衣裙", R.id.live_commodity_item_recommend_cancel)
        assertEquals("取消推荐成功", host.toast())
        // Stopping the explanation resets the live's explainItemId to 0.
        assertEquals(0L, live().get("explainItemId").asLong)
        clickInRow("法式碎花连衣裙", R.id.live_commodity_item_down_shelf)

        assertEquals("下架成功", host.toast())
        // Only 30002 remains in itemIds, and the shelf's total follows with 1.
        assertEquals(listOf(30002L), live().getAsJsonArray("itemIds").map { it.asLong })
        assertTrue(host.texts().contains("全部商品 1"))
    }

    @Test
    fun theBeautyPanelOpensAndBackClosesItBeforeLeaving() {
        push()
        host.click(R.id.beauty_menu)
        assertTrue(host.top.findViewById<View>(R.id.fu_beauty_layout).isShown)
        // The first back only hides the beauty panel. The second asks whether to leave, and
        // choosing to continue keeps the push screen.
        host.top.onBackPressed()
        host.settle()
        assertTrue(!host.top.findViewById<View>(R.id.fu_beauty_layout).isShown)
        host.top.onBackPressed()
        host.settle()
        host.click("继续直播")
        assertTrue(host.top is LivePushActivity)
    }

    /**
     * A depth-first search that returns the first shown TextView containing the text. isShown is
     * false under any hidden parent, so matches inside hidden groups are skipped.
     */
    private fun findContaining(view: View, text: String): View? {
        if (view.isShown && view is TextView && view.text.contains(text)) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findContaining(view.getChildAt(i), text)?.let { return it }
        return null
    }
}
