/*
 * Checks where taps in the home feed and calls to Banner.start lead, and the search page with its
 * hot words, result tabs and history. Each test logs member 10001 in and opens the home tab first.
 * It then triggers a route and reads host.top, the intent extras, the toast, or the last request
 * the server logged for a path. Banner.start takes the calling activity, a link type and a string
 * value, which may be null.
 */
package com.valtatix.biaoyin.home

import android.view.View
import android.view.ViewGroup
import com.qiyukf.unicorn.api.Unicorn
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.arch.live.LiveSubscribeActivity
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.category.CommodityCategoryActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.search.SearchActivity
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Banner and deep-link routing (Banner.start) from the home feed, and the search page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class RouteSearchTest {
    private val host = Host()

    @Test
    fun bannersAndImageModulesOpenTheirCommodityCategoryAndShop() {
        val main = host.home(10001)

        // Index 0 is the first real page; tapBanner moves the looping carousel to position 1 and
        // clicks the page there.
        host.tapBanner(main.findViewById(R.id.home_tab_banner), 0)
        assertTrue(host.top is CommodityActivity)
        assertEquals(30001L, host.top.intent.getLongExtra("commodityId", 0))
        host.back()
        // The first child of the modules container holds the image cells in order. The first opens
        // a commodity category and the second a supplier's shop, given its id as the supplierId
        // extra.
        val module = (main.findViewById<ViewGroup>(R.id.home_tab_image_modules).getChildAt(0) as ViewGroup)
        module.getChildAt(0).performClick()
        // performClick does not run the main looper, so settle lets the new screen start before
        // host.top is read.
        host.settle()
        assertTrue(host.top is CommodityCategoryActivity)
        host.back()
        module.getChildAt(1).performClick()
        host.settle()
        assertTrue(host.top is ShopActivity)
        assertEquals(20001L, host.top.intent.getLongExtra("supplierId", 0))
    }

    @Test
    fun aLiveLinkOpensTheRoomFromItsDetailAndABrokenLinkOpensNothing() {
        val main = host.home(10001)

        // The server has no live with this id, so the detail lookup fails, its message shows as a
        // toast, and no screen opens.
        Banner.start(main, Banner.TYPE_LIVE, "59999")
        host.settle()
        assertEquals("查询直播间信息失败：直播不存在", host.toast())
        // A commodity link with a null value opens nothing, and the main screen stays on top.
        Banner.start(main, Banner.TYPE_COMMODITY, null)
        host.settle()
        assertTrue(host.top is MainActivity)

        // A known live is looked up first: the detail request carries the link value as liveId,
        // and its answer opens the subscription screen.
        Banner.start(main, Banner.TYPE_LIVE, "50002")
        host.settle()
        assertEquals("50002", Shop.server.lastRequest("api/live/auth/detail")!!.fields["liveId"])
        assertTrue(host.top is LiveSubscribeActivity)
        host.back()
        // The H5 link points at a page on the stub server's own base URL and opens the web screen.
        Banner.start(main, Banner.TYPE_H5, "${Shop.server.baseUrl}h5/about.html")
        host.settle()
        assertTrue(host.top is WebActivity)
    }

    @Test
    fun aServiceLinkOpensThePlatformsCustomerService() {
        val main = host.home(10001)
        Banner.start(main, Banner.TYPE_QI_YU_SERVICE, null)
        // Unicorn.opened holds a pair from the open call: the title first, then the options, whose
        // group id is checked.
        assertEquals("示例客服", Unicorn.opened!!.first)
        assertEquals(398784413L, Unicorn.opened!!.second!!.groupId)
    }

    /**
     * Clicks the parent of the view that shows the text, which is the view holding the tag.
     */
    private fun Host.tapTag(text: String) {
        (view(text).parent as View).performClick()
        settle()
    }

    @Test
    fun aHotWordSearchesLivesCommoditiesAndAnchorsAndTheHistoryKeepsTheWords() {
        host.home(10001)
        host.click(R.id.home_tab_search)
        // Seeing 面霜 shows that the hot words have arrived from the server.
        host.waitFor("面霜")
        assertTrue(host.texts().containsAll(listOf("热门搜索", "连衣裙", "坚果", "热", "新")))
        // Pressing the menu button with an empty input leaves the page on its hot words.
        host.click(R.id.search_header_menu)
        assertTrue(host.texts().contains("热门搜索"))

        // A tag search runs the word at once, and the live search sends it as the name field.
        host.tapTag("连衣裙")
        host.waitFor("春夏新款连衣裙专场")
        assertEquals("连衣裙", Shop.server.lastRequest("api/live/searchLive")!!.fields["name"])
        host.tab("商品")
        host.waitFor("法式碎花连衣裙")
        // Typing a new word and pressing the menu searches again; the anchor tab then sends it as
        // anchorName.
        host.type(R.id.search_header_input, "小鹿")
        host.click(R.id.search_header_menu)
        host.tab("主播")
        host.waitFor("小鹿主播")
        assertEquals("小鹿", Shop.server.lastRequest("api/live/searchAnchor")!!.fields["anchorName"])

        // The next search page shows both words in its history; deleting clears it.
        host.back()
        // A new search page shows the history kept from the earlier searches, oldest first.
        host.click(R.id.home_tab_search)
        host.waitFor("小鹿")
        assertTrue(host.top is SearchActivity)
        assertEquals(listOf("连衣裙", "小鹿"), host.top.findViewById<ViewGroup>(R.id.search_history).texts())
        host.click(R.id.search_history_delete)
        assertEquals(emptyList<String>(), host.top.findViewById<ViewGroup>(R.id.search_history).texts())
        host.back()
        // Reopened after deleting, the history stays empty, so the delete was kept and did not
        // only clear the view.
        host.click(R.id.home_tab_search)
        host.waitFor("面霜")
        assertEquals(emptyList<String>(), host.top.findViewById<ViewGroup>(R.id.search_history).texts())
    }
}
