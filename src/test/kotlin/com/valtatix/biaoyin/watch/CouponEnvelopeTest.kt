/*
 * Drives the viewer app through coupon and red-envelope flows in room 50001. The anchor's side is
 * played by direct server calls and injected IM messages. anchorStartsCoupon creates an activity
 * on the server as member 10003 and delivers the created record to the room's IM group, so the
 * viewer screen reacts as it would to a live broadcast. anchorStopsCoupon ends the latest activity
 * before a second one is started. Each test calls enter first so the room is already listening
 * when IM messages arrive. Restore returns the server records to the seeded state, so claimed
 * counts only this test's claims.
 */
package com.valtatix.biaoyin.watch

import android.widget.TextView
import com.google.gson.JsonObject
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.extension.GSON
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Live-room coupons and red envelopes, claimed by the viewer 10001 in 小鹿主播's room 50001. */
@RunWith(RobolectricTestRunner::class)
class CouponEnvelopeTest {
    @get:Rule val restore = Restore()
    private val host = Host()

    /** The anchor starts a coupon activity of [type] on the server and announces it in the room, as the anchor's app does. */
    private fun anchorStartsCoupon(type: Int, feature: String = "") {
        // Created as the anchor 10003 for coupon 60002 with five to send. feature goes through
        // GSON.toJson, so a snippet such as {"watchTime":60} arrives as a quoted JSON string and
        // the empty default becomes "".
        val answer = post(10003, "api/promotion/couponLiveActivity/auth/addCouponLiveActivity",
            """{"couponLiveActivity":{"liveId":50001,"couponId":60002,"liveActivityType":$type,"sendNum":5,"feature":${GSON.toJson(feature)}}}""")
        val data = GSON.fromJson(answer, JsonObject::class.java).get("data")
        // If data is not a JSON object, or it lacks couponActivity, the whole server answer is
        // thrown so the failure shows the reply.
        val activity = data.takeIf { it.isJsonObject }?.asJsonObject?.get("couponActivity") ?: throw AssertionError(answer)
        // The server's record becomes a LiveCouponActivity carried as customMessage of a
        // start-coupon message sent to group live-50001.
        imFrom(10003, 50001, LiveChatMessage(LiveIMType.TYPE_START_COUPON_ACTIVITY.status, 0, "小鹿主播", null, "", 1, 10003)
            .apply { customMessage = GSON.fromJson(activity, LiveCouponActivity::class.java) })
    }

    /**
     * Stops the last couponActivities record, which is the one most recently started here. With no
     * activity stored, last() throws.
     */
    private fun anchorStopsCoupon() = post(10003, "api/promotion/couponLiveActivity/auth/stopLiveActivity",
        """{"activityId":${Shop.server.records("couponActivities").last().get("id").asLong}}""")

    /**
     * Reads viewer 10001's claims of coupon 60002 from the server store, so it counts what the
     * server accepted, not what the screen says.
     */
    private fun claimed() = Shop.server.records("memberCoupons").count { it.get("couponId").asLong == 60002L && it.get("mid").asLong == 10001L }

    /**
     * Waits for the room's ID text and its IM group before looking for "正在疯抢中".
     */
    private fun enter() {
        host.openLive(50001)
        host.inRoom(50001)
        host.roomShows("正在疯抢中")
    }

    @Test
    fun aFullScreenCouponIsGrabbedAndASecondClaimIsRefused() {
        enter()
        anchorStartsCoupon(LiveCouponActivity.TYPE_FULL_SCREEN)
        // The grab dialog's button text begins with "抢！(", which is enough to know the dialog is
        // up.
        host.until("the grab dialog") { host.texts().any { it.startsWith("抢！(") } }
        host.until("the coupon") { host.texts().containsAll(listOf("全屏抢券", "20", "满150使用")) }
        host.click(R.id.user_receive_coupon_button)
        host.until("the coupon") { host.toast() == "领券成功" }
        assertEquals(1, claimed())

        // A second activity for the same coupon: the server must refuse the second claim with the
        // limit message, and the count must stay at 1.
        anchorStopsCoupon()
        anchorStartsCoupon(LiveCouponActivity.TYPE_FULL_SCREEN)
        host.until("the grab dialog") { host.texts().any { it.startsWith("抢！(") } }
        host.click(R.id.user_receive_coupon_button)
        // until only polls, so it waits for any toast other than the success one, and the exact
        // refusal text is then compared.
        host.until("the refusal") { host.toast() != "领券成功" }
        assertEquals("领券失败：已达到领取上限", host.toast())
        assertEquals(1, claimed())
    }

    @Test
    fun aDurationCouponWaitsForTheWatchTimeAndAPasswordCouponPostsItsCommand() {
        enter()
        anchorStartsCoupon(LiveCouponActivity.TYPE_DURATION, """{"watchTime":60}""")
        host.until("the banner") { shown(host.room()).containsAll(listOf("时长领券", "00:58")) }
        host.tap(R.id.couponInclude)
        // The dialog has its own window, so the button is sought from the topmost window down.
        // firstNotNullOf throws if no window holds it.
        val button = host.windows().reversed().firstNotNullOf { it.findViewById<TextView>(R.id.user_receive_coupon_button) }
        // Until the 60-second watch time has passed, the button shows a waiting text and stays
        // disabled.
        assertTrue(button.text.endsWith("后可领取"))
        assertFalse(button.isEnabled)
        assertTrue(host.texts().contains("观看直播1分钟可领取"))
        host.click(R.id.user_receive_coupon_close)

        // The anchor ends it and starts a password coupon instead.
        anchorStopsCoupon()
        // The password coupon carries its command in feature, and the dialog shows it back inside
        // “”.
        anchorStartsCoupon(LiveCouponActivity.TYPE_PASSWORD, """{"workTime":30,"command":"好物节快乐"}""")
        host.until("the banner") { shown(host.room()).contains("口令抢券") }
        host.tap(R.id.couponInclude)
        assertTrue(host.texts().contains("发送评论“好物节快乐”"))
        host.click(R.id.user_receive_coupon_button)
        // Claiming posts the command as the viewer's own comment, so the chat line "喵小星\t 好物节快乐"
        // must appear before the claim is counted.
        host.roomShows("喵小星\t 好物节快乐")
        assertEquals(1, claimed())
        assertFalse(host.room().findViewById<android.view.View>(R.id.couponInclude).isShown)
    }

    @Test
    fun aRedEnvelopeIsOpenedAndItsReceiversListed() {
        enter()
        host.tap(R.id.redEnvelopeInclude)
        host.until("the envelope") { host.texts().containsAll(listOf("20.00元现金", "小鹿主播的直播间")) }
        host.click(R.id.open)
        // Waits for the server to record the viewer's draw and takes that amount as the expected
        // value.
        host.until("the amount") { Shop.server.records("redbagMembers").any { it.get("receiveMid").asLong == 10001L } }
        val got = Shop.server.records("redbagMembers").first { it.get("receiveMid").asLong == 10001L }.get("receivePrice").asDouble
        // The shown text is parsed back to a number, e.g. "3.50元现金" becomes 3.5, which equals a
        // receivePrice of 3.5.
        host.until("the amount") { host.texts().any { it.endsWith("元现金") && it.removeSuffix("元现金").toDouble() == got } }
        host.click(R.id.show_detail)
        host.until("the receivers") { host.texts().containsAll(listOf("喵小星", "10个红包，共20.00元")) }

        // Tapping the envelope again goes straight to the list.
        host.click(R.id.close)
        // The envelope has already been opened, so tapping it again lands on the receivers list.
        host.tap(R.id.redEnvelopeInclude)
        host.until("the receivers") { host.texts().contains("10个红包，共20.00元") }
    }

    @Test
    fun aViewerWhoDoesNotFollowIsAskedToFollowAndThenToShare() {
        // Changing the row's mid to 0 unlinks the viewer from anchor 10003, so the envelope asks
        // them to follow first.
        Shop.server.records("follows").first { it.get("mid").asLong == 10001L && it.get("anchorId").asLong == 10003L }.addProperty("mid", 0)
        enter()
        host.tap(R.id.redEnvelopeInclude)
        host.click(R.id.attention_and_rob)
        host.until("the share dialog") { host.texts().contains("邀请好友助力，立即拆现金红包") }
        // Following through attention_and_rob writes a new follow row for 10001 and 10003.
        assertTrue(Shop.server.records("follows").any { it.get("mid").asLong == 10001L && it.get("anchorId").asLong == 10003L })

        // A finished-envelope message from the anchor must turn the room's envelope to "已抢完".
        imFrom(10003, 50001, LiveChatMessage(LiveIMType.TYPE_RED_ENVELOPE_FINISHED.status, 0, "小鹿主播", null, "", 1, 10003))
        host.roomShows("已抢完")
    }
}
