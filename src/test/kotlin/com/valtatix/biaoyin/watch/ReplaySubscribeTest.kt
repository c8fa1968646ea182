/*
 * Checks the replay screen and the subscribe screen, both reached through openLive. It covers
 * replay 50003's length and its seek to an explained commodity. For a record edited to landscape,
 * it checks recreation and full screen. It also covers live 50002's countdown, subscription and
 * follow. Record edits are made before openLive, so the Live that live() builds for Live.start
 * already carries them. Restore undoes them after each test.
 */
package com.valtatix.biaoyin.watch

import android.content.pm.ActivityInfo
import android.view.View
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.arch.live.LivePlaybackActivity
import com.valtatix.biaoyin.arch.live.LiveSubscribeActivity
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A replay with its time, pause and the explained commodities; an upcoming live's subscribe page. */
@RunWith(RobolectricTestRunner::class)
class ReplaySubscribeTest {
    @get:Rule val restore = Restore()
    private val host = Host()

    @Test
    fun aReplayShowsItsTimeAndJumpsToAnExplainedCommodity() {
        host.openLive(50003)
        host.roomShows("小鹿主播", "示例直播ID:150003", "上海")
        // The replay's length is known only once the player has loaded it, so this waits rather
        // than reading at once.
        host.until("the replay's length") { textOf(R.id.total_time, host.room()) == "01:00" }
        host.tap(R.id.play)
        host.tap(R.id.explain_commodity_unfold)
        // Tapping the first explained commodity seeks to its explained time, 00:30. The app looks
        // that time up with findLiveItemGuideRel for item 30002.
        host.tapRow(R.id.explain_commodity_recycler_view)
        host.until("the explained time") { textOf(R.id.current_time, host.room()) == "00:30" }
        assertEquals("30002", Shop.server.lastRequest("api/live/findLiveItemGuideRel")!!.fields["itemId"])
        // A second tap on the same row opens the commodity instead of seeking.
        host.tapRow(R.id.explain_commodity_recycler_view)
        assertTrue(host.top is CommodityActivity)
    }

    @Test
    fun aLandscapeReplayRecreatedByAndroidShowsItsRoomAgain() {
        // direction 2 is the value these tests give a landscape replay.
        record("lives", 50003).addProperty("direction", 2)
        host.openLive(50003)
        assertTrue(host.top is LivePlaybackActivity)
        // Android recreates the screen from its saved state, e.g. after a rotation.
        host.recreate()
        // After recreation the same screen is on top, and it must rebuild the room from saved
        // state, not show an empty page.
        assertTrue(host.top is LivePlaybackActivity)
        host.roomShows("小鹿主播", "示例直播ID:150003")
    }

    @Test
    fun aLandscapeReplayTurnsFullScreenAndBackTurnsItBeforeClosing() {
        record("lives", 50003).addProperty("direction", 2)
        host.openLive(50003)
        assertTrue(host.top is LivePlaybackActivity)
        host.until("the replay's length") { textOf(R.id.total_time, host.room()) == "01:00" }
        // Before full screen, the landscape video plays in the small portrait frame.
        assertTrue(host.room().findViewById<View>(R.id.small_video).isShown)
        host.tap(R.id.full_screen)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.top.requestedOrientation)
        // The first back press only turns the screen back to portrait. The close button then
        // leaves for MainActivity.
        host.top.onBackPressed()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.top.requestedOrientation)
        host.tap(R.id.close)
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun anUpcomingLiveCountsDownAndIsSubscribedAndItsAnchorFollowed() {
        // Drops the first seeded reservation. After subscribing, the first entry must be the
        // viewer 10001.
        record("lives", 50002).getAsJsonArray("reservations").remove(0)
        host.openLive(50002)
        assertTrue(host.top is LiveSubscribeActivity)
        // The countdown's digits are separate texts, so "00" and "23" are matched one by one.
        host.until("the live") { host.texts().containsAll(listOf("店长带你逛新品", "星选店长", "00", "23", "手工坚果礼盒")) }
        host.click(R.id.subscribe)
        host.until("the subscription") { host.toast() == "预约成功" }
        assertEquals(10001L, record("lives", 50002).getAsJsonArray("reservations")[0].asLong)
        host.click(R.id.attention)
        host.until("the follow") { host.toast() == "关注成功" }
        // The follow is checked on the server, for viewer 10001 and anchor 10002.
        assertTrue(Shop.server.records("follows").any { it.get("mid").asLong == 10001L && it.get("anchorId").asLong == 10002L })
        host.tapRow(R.id.recycler_view)
        assertTrue(host.top is CommodityActivity)
    }
}
