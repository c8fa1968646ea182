/*
 * Covers watching a live from the viewer's side. It checks how Live.start picks a screen, and the
 * swipeable portrait room with its one-time guide and pull-to-refresh. It checks the landscape
 * room's full-screen close order, chat and likes, and messages from the anchor and other members.
 * Rooms are opened through openLive and joined with inRoom before any IM message is injected.
 * Server records are read to confirm what the app sent. Restore restores them afterward.
 */
package com.valtatix.biaoyin.watch

import android.content.pm.ActivityInfo
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.arch.live.LiveSubscribeActivity
import com.valtatix.biaoyin.arch.live.LiveWatchActivity
import com.valtatix.biaoyin.arch.live.slidable.SlidableLiveActivity
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveIMType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Watching a live: the router, the swipeable portrait room, the landscape room, chat, likes and the event ticker. */
@RunWith(RobolectricTestRunner::class)
class WatchTest {
    @get:Rule val restore = Restore()
    private val host = Host()

    /**
     * 50002 opens the subscribe screen, 50004 the landscape watch screen and 50003 the swipeable
     * screen. A replay without playbackUrl opens nothing new and only shows a toast.
     */
    @Test
    fun theRouterOpensByStatusAndDirection() {
        val main = host.openLive(50002)
        assertTrue(host.top is LiveSubscribeActivity)
        Live.start(main, live(50004))
        host.settle()
        assertTrue(host.top is LiveWatchActivity)
        Live.start(main, live(50003))
        host.settle()
        assertTrue(host.top is SlidableLiveActivity)
        host.roomShows("示例直播ID:150003")
        Live.start(main, live(50003).apply { playbackUrl = null })
        host.settle()
        assertEquals("回放还未生成", host.toast())
    }

    @Test
    fun aPortraitRoomShowsTheGuideOnceAndSwipesToTheNextRoom() {
        val main = host.openLive(50001)
        val fm = (host.top as FragmentActivity).supportFragmentManager
        // The guide appears as a DialogFragment some time after the room opens, so it is awaited
        // by tag.
        host.until("the guide") { fm.findFragmentByTag("SlidableLiveGuideFragment") != null }
        val guide = fm.findFragmentByTag("SlidableLiveGuideFragment") as DialogFragment
        assertTrue(guide.dialog!!.isShowing)
        host.tap(R.id.slidable_live_guide_layout, guide.requireView())
        // One tap on the guide's layout dismisses it and removes the fragment.
        assertNull(fm.findFragmentByTag("SlidableLiveGuideFragment"))
        host.roomShows("小鹿主播", "示例直播ID:150001", "路人甲\t 红色S码还有吗？")

        // Setting the pager to item 1 stands in for a swipe and shows the next room, 50004.
        host.top.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        host.settle()
        host.roomShows("星选店长", "示例直播ID:150004")

        host.tap(R.id.close_watch)
        assertTrue(host.top is MainActivity)
        Live.start(main, live(50001))
        host.inRoom(50001)
        // On reopening 50001 the guide is not added again, because it shows only once.
        assertNull((host.top as FragmentActivity).supportFragmentManager.findFragmentByTag("SlidableLiveGuideFragment"))
    }

    @Test
    fun pullingToRefreshShowsTheRoomsNowOnTheList() {
        host.openLive(50001)
        host.roomShows("示例直播ID:150001")
        // Changing 50001's status on the server alters the list the refresh loads. Afterward the
        // pager shows 50004.
        record("lives", 50001).addProperty("liveStatus", 1)
        host.top.findViewById<SmartRefreshLayout>(R.id.refresh_layout).autoRefresh()
        host.roomShows("星选店长", "示例直播ID:150004")
    }

    @Test
    fun aLandscapeLiveTurnsFullScreenAndTheFirstCloseTurnsBack() {
        host.openLive(50004)
        host.inRoom(50004)
        val room = host.room()
        assertTrue(room.findViewById<View>(R.id.small_video).isShown)
        host.tap(R.id.full_screen, room)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, host.top.requestedOrientation)
        // The first close only leaves full screen and keeps the watch screen. The second close
        // returns to MainActivity.
        host.tap(R.id.close_watch, room)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.top.requestedOrientation)
        assertTrue(host.top is LiveWatchActivity)
        host.tap(R.id.close_watch, room)
        assertTrue(host.top is MainActivity)
    }

    @Test
    fun aViewerCommentsLikesAndSeesOthersEvents() {
        host.openLive(50001)
        host.inRoom(50001)
        host.tap(R.id.input_menu)
        host.type(R.id.input_content, "有M码吗")
        host.click(R.id.send)
        host.roomShows("喵小星\t 有M码吗")
        host.settle()
        // After a further settle the sent comment still appears exactly once in the room.
        assertEquals(1, shown(host.room()).count { it == "喵小星\t 有M码吗" })
        host.until("the chat record") { Shop.server.lastRequest("api/live/user/auth/addChatRecord")?.fields?.get("content") == "有M码吗" }

        host.tap(R.id.praise_menu)
        // One tap shows 3561 at once and starts one like animation, and the server's likeCount
        // reaches the same value.
        assertEquals("3561", textOf(R.id.praise_count, host.room()))
        assertEquals(1, host.room().findViewById<ViewGroup>(R.id.praise_anim_view).childCount)
        host.until("the like") { record("lives", 50001).get("likeCount").asLong == 3561L }
        // Taps within the report window add up and go out as one report ({"value":"3"}) when the viewer leaves.
        repeat(3) { host.tap(R.id.praise_menu) }
        // The three extra taps show on screen at once. The server count changes only after the
        // viewer leaves.
        assertEquals("3564", textOf(R.id.praise_count, host.room()))

        imFrom(10004, 50001, LiveChatMessage(LiveIMType.TYPE_DO_SHARE.status, 0, "路人甲", null, "", 0, 10004))
        // Another member's share message shows in the event ticker as "路人甲 进行了分享".
        host.until("the share event") { textOf(R.id.live_event_message_content, host.room()) == "路人甲 进行了分享" }
        host.tap(R.id.close_watch)
        host.until("the likes") { record("lives", 50001).get("likeCount").asLong == 3564L }
    }

    @Test
    fun theAnchorMutesTheViewerAndThenEndsTheLive() {
        host.openLive(50001)
        host.inRoom(50001)
        // Here the message's last argument is the viewer 10001, where the other messages carry the
        // sender's ID.
        imFrom(10003, 50001, LiveChatMessage(LiveIMType.TYPE_FORBIDDEN.status, 0, "小鹿主播", null, "", 1, 10001))
        host.roomShows("您已被主播禁言")
        host.tap(R.id.input_menu)
        // Once muted, opening the input shows no "发送" button.
        assertFalse(host.texts().contains("发送"))

        imFrom(10003, 50001, LiveChatMessage(LiveIMType.TYPE_LIVE_END.status, 0, "小鹿主播", null, "", 1, 10003))
        // An end message from the anchor replaces the room with the end notice.
        host.roomShows("直播结束啦~\n稍后可在直播列表观看回放~爱你们哟~")
    }
}
