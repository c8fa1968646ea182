/*
 * Exercises the menus of an open room as viewer 10001. These are the commodity shelf and SKU cart,
 * the anchor's card and home page, reporting from the more menu, the mini-player left behind by a
 * landscape room, and sharing. Each test opens a seeded live through openLive and acts through
 * Host taps and clicks. Results are checked against the stub server's records and requests, not
 * only against the screen. Restore puts the records back after each test.
 */
package com.valtatix.biaoyin.watch

import android.Manifest
import android.app.Application
import android.view.View
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.LiveWatchActivity
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.live.anchor.AnchorHomeActivity
import com.valtatix.biaoyin.ui.live.report.ReportLiveActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The room's menus: the commodity shelf, the anchor's card and home, reporting, the mini-player, the more menu and sharing. */
@RunWith(RobolectricTestRunner::class)
class RoomMenusTest {
    @get:Rule val restore = Restore()
    private val host = Host()

    /**
     * True when the server holds a follow row from viewer 10001 to the given anchor.
     */
    private fun follows(anchor: Long) = Shop.server.records("follows").any { it.get("mid").asLong == 10001L && it.get("anchorId").asLong == anchor }

    @Test
    fun theShelfAddsTheDressToTheCartAndOpensTheExplainedItem() {
        host.openLive(50001)
        host.inRoom(50001)
        // A visible commodityInclude means the room has shown its explained item.
        host.until("the explained item") { host.room().findViewById<View>(R.id.commodityInclude).isShown }
        host.tap(R.id.commodity_menu)
        host.until("the shelf") { host.texts().containsAll(listOf("全部商品 2", "法式碎花连衣裙", "¥159.00")) }
        host.click("去购买")
        host.until("the sku") { host.texts().contains("已选:红,S") }
        // Remembers how many requests came before the cart press, so noticed only looks at later
        // ones.
        val mark = Shop.server.requests.size
        host.click(R.id.commodity_sku_cart)
        host.until("the cart") { Shop.server.records("cart").any { it.get("mid").asLong == 10001L && it.get("liveId").asLong == 50001L } }
        // Adding to the cart must also send live-room event 15 to the server.
        host.until("the add-cart event") { noticed(15, mark) }
        // Row 1 of the shelf is item 30002, the second of the two listed.
        host.tapRow(R.id.live_commodity_shelf_recycler_view, 1)
        assertTrue(host.top is CommodityActivity)
        assertEquals(30002L, host.top.intent.getLongExtra("commodityId", 0))
        // Finishing the commodity screen returns to the room. The explained item's cover then
        // opens item 30001.
        host.top.finish()
        host.settle()
        host.tap(R.id.commodity_cover)
        assertEquals(30001L, host.top.intent.getLongExtra("commodityId", 0))
    }

    @Test
    fun theViewerFollowsTheAnchorThenUnfollowsOnTheAnchorsHome() {
        host.openLive(50004)
        host.roomShows("星选店长", "示例直播ID:150004")
        host.tap(R.id.attention)
        host.until("the follow") { follows(10002) }
        // Once the viewer follows, the room hides its follow button.
        assertFalse(host.room().findViewById<View>(R.id.attention).isShown)
        host.tap(R.id.anchor_avatar)
        host.until("the anchor's card") { host.texts().containsAll(listOf("星选店长", "首页", "店铺")) }
        host.click("首页")
        assertTrue(host.top is AnchorHomeActivity)
        host.until("the anchor's home") { host.texts().containsAll(listOf("星选店长", "ID 10002")) }
        host.click(R.id.anchor_home_header_attention)
        host.until("the unfollow") { host.toast() == "取消关注成功" }
        // The unfollow on the anchor's home page must remove the server row, not only change the
        // button.
        assertFalse(follows(10002))
    }

    @Test
    fun aViewerReportsTheLiveFromTheMoreMenuWithATypeAndAReason() {
        host.openLive(50001)
        host.inRoom(50001)
        host.tap(R.id.more_menu)
        // The more menu is a PopupWindow outside the room's views, so its menu_report is sought in
        // the latest popup's content.
        host.tap(R.id.menu_report, shadowOf(App.context as Application).latestPopupWindow.contentView)
        assertTrue(host.top is ReportLiveActivity)
        host.click(R.id.report_live_submit)
        // Submitting before a type is chosen is refused with a toast, and no report is stored.
        assertEquals("请选择举报类型", host.toast())
        host.click(R.id.report_live_type)
        // clickRow is used because the row, not its text, holds the click.
        host.clickRow("低俗色情")
        host.type(R.id.report_live_reason, "画面不雅")
        host.click(R.id.report_live_submit)
        host.until("the report") { host.toast() == "举报成功" }
        val report = Shop.server.records("liveReports").last()
        // The chosen "低俗色情" row is stored as report type 2 for live 50001.
        assertEquals(listOf(50001L, 2L), listOf(report.get("liveId").asLong, report.get("reportType").asLong))
        assertEquals("画面不雅", report.get("reportCause").asString)
    }

    @Test
    fun aLandscapeRoomLeftForACommodityFloatsAMiniPlayerThatLeadsBack() {
        host.openLive(50004)
        host.inRoom(50004)
        host.tap(R.id.commodity_menu)
        host.clickRow("手工坚果礼盒")
        assertTrue(host.top is CommodityActivity)
        // The mini-player exists once CommodityActivity holds a live_video_view.
        host.until("the mini-player") { host.top.findViewById<View>(R.id.live_video_view) != null }
        val content = host.top.findViewById<View>(R.id.content_wrap)
        // The tap is sent as a raw down/up pair at (5,5) on content_wrap, and it must lead back to
        // the landscape room.
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0))
        host.settle()
        assertTrue(host.top is LiveWatchActivity)
    }

    @Test
    fun sharingTheLiveCountsAShare() {
        // Storage permissions are granted up front, so no permission prompt stands in the share
        // path.
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.openLive(50001)
        host.inRoom(50001)
        host.tap(R.id.share_menu)
        host.click("微信好友")
        // Waits for the server's shareCount of live 50001 to reach 43.
        host.until("the share count") { record("lives", 50001).get("shareCount").asLong == 43L }
    }
}
