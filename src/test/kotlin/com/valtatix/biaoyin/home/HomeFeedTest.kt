/*
 * Drives the home tab of the main screen under Robolectric against the stub server. Each test logs
 * member 10001 in, or no one, through the Host helpers, waits on the server's answers, then checks
 * views, adapter rows and the requests the server logged. The tall screen qualifier lays out the
 * feed's header and its live list together, so views below the header exist without scrolling.
 * Shop.server keeps one request log for everything the screens send on their own. Counts are
 * therefore taken relative to a count or a mark taken before the action, not as absolute numbers.
 */
package com.valtatix.biaoyin.home

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.arch.home.AttentionLiveListFragment
import com.valtatix.biaoyin.arch.live.LiveSubscribeActivity
import com.valtatix.biaoyin.arch.live.WonderfulTrailerActivity
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.api.HomeLiveListByCategoryItem
import com.valtatix.biaoyin.ui.cart.ShoppingCartActivity
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.search.SearchActivity
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.youth.banner.Banner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The home tab: its feed, the lives of each category with their ad cells, the followed lives and the upcoming lives. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class HomeFeedTest {
    /**
     * Each test method runs on its own instance of the class under JUnit 4, so each gets its own
     * Host.
     */
    private val host = Host()

    /**
     * Counts the requests the stub server has logged for one path. Callers compare the count
     * before and after an action, because the log also holds the requests the screen made while
     * loading.
     */
    private fun count(path: String) = Shop.server.requests.count { it.path == path }

    /**
     * Gives the adapter's backing list as rows of the type the caller names. The cast is
     * unchecked, so a wrong T fails only when an element is read as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> rows(list: RecyclerView) = (list.adapter as BaseQuickAdapter<T, *>).data

    @Test
    fun theFeedShowsBannersModulesFollowsTrailersAndCategoriesAndPullingRefreshesIt() {
        // Member 10001 is logged in, so the followed anchors list and the 关注 tab are expected to
        // appear.
        val main = host.home(10001)
        // The header's parts show as the server's answers come.
        host.until({ "the feed's header not shown: ${host.texts()}" }) {
            // Polls all four parts together because each comes from its own request, and they can
            // arrive in any order. The asserts below repeat these checks so that a failure names
            // the part that differs.
            main.findViewById<Banner<*, *>>(R.id.home_tab_banner).realCount == 2 &&
                (main.findViewById<ViewGroup>(R.id.home_tab_image_modules).getChildAt(0) as? ViewGroup)?.childCount == 2 &&
                main.findViewById<RecyclerView>(R.id.mine_attention_list).texts().contains("小鹿主播") &&
                main.findViewById<ViewGroup>(R.id.trailer_layout).texts().contains("店长带你逛新品")
        }

        assertEquals(2, main.findViewById<Banner<*, *>>(R.id.home_tab_banner).realCount)
        assertEquals(2, (main.findViewById<ViewGroup>(R.id.home_tab_image_modules).getChildAt(0) as ViewGroup).childCount)
        val follows = main.findViewById<RecyclerView>(R.id.mine_attention_list)
        // An item count of 1 pins exactly one followed anchor, not merely that the name shows
        // somewhere.
        assertEquals(1, follows.adapter!!.itemCount)
        assertTrue(follows.texts().contains("小鹿主播"))
        assertTrue(main.findViewById<ViewGroup>(R.id.trailer_layout).texts().contains("店长带你逛新品"))
        val tabs = main.findViewById<TabLayout>(R.id.home_tab_layout)
        // The followed tab comes first and 推荐 second. 推荐 is already selected, because home()
        // waited for that text before returning.
        assertEquals(listOf("关注", "推荐", "服饰", "美妆", "美食"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        assertEquals("推荐", tabs.getTabAt(tabs.selectedTabPosition)!!.text)

        // Taken after the header has loaded, so it already includes the first load, and the
        // refresh must add exactly one more.
        val banners = count("api/item/banner/findBannerList")
        // autoRefresh plays the pull-to-refresh gesture from code, which makes the feed request
        // its parts again.
        main.findViewById<SmartRefreshLayout>(R.id.home_refresh_layout).autoRefresh()
        host.until({ "the banners not reloaded" }) { count("api/item/banner/findBannerList") > banners }
        assertEquals(banners + 1, count("api/item/banner/findBannerList"))

        // Logged in, the cart and search buttons open their own screens; the logged-out test gets
        // the login screen instead.
        host.click(R.id.home_tab_cart)
        assertTrue(host.top is ShoppingCartActivity)
        host.back()
        host.click(R.id.home_tab_search)
        assertTrue(host.top is SearchActivity)
    }

    @Test
    fun loggedOutTheHomeHasNoFollowsAndTheCartAndSearchAskForLogin() {
        // A null member skips login, so no token is stored when the screen loads.
        val main = host.home(null)

        val tabs = main.findViewById<TabLayout>(R.id.home_tab_layout)
        assertFalse((0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text == "关注" })
        // Fails only if the followed anchors endpoint was called without a token. A call with a
        // token, or no call at all, both pass.
        assertTrue(Shop.server.requests.none { it.path == "api/live/user/auth/searchAttentionAnchorList" && it.headers["Token"].isNullOrEmpty() })
        host.click(R.id.home_tab_cart)
        assertTrue(host.top is LoginActivity)
        host.back()
        host.click(R.id.home_tab_search)
        assertTrue(host.top is LoginActivity)
    }

    @Test
    fun aCategoryListsItsLivesWithAnAdCellAndTheFollowedTabOnlyFollowedLives() {
        val main = host.home(10001)
        // Waits for a viewer count that only the recommended page's live cells show, so the list
        // has its rows before they are read.
        host.waitFor("1280观看")

        // Declared with var because picking another tab makes the pager resume a different page,
        // so the list must be looked up again after each switch.
        var list = main.livePage().targetRecyclerView()!!
        val cells = rows<HomeLiveListByCategoryItem>(list)
        // Type 2 marks the ad cell, which sits third among the lives. It has no live object, which
        // is why its name reads null below.
        assertEquals(listOf(1, 1, 2, 1, 1), cells.map { it.type })
        assertEquals(listOf("春夏新款连衣裙专场", "坚果礼盒试吃", null, "店长带你逛新品", "美妆好物回放"), cells.map { it.liveObject?.name })
        // Each live state shows its own label: on air, viewer count, preview and replay.
        assertTrue(list.texts().containsAll(listOf("直播中", "1280观看", "预告", "回放")))
        // The ad cell opens what it advertises.
        host.tapRow(list, 2)
        assertTrue(host.top is CommodityActivity)
        // A default of 0 makes a missing extra fail the check as well as a wrong id.
        assertEquals(30002L, host.top.intent.getLongExtra("commodityId", 0))
        host.back()

        // The 推荐 page reloads on its return; its request may reach the server after this tab's.
        val mark = Shop.server.requests.size
        host.tab("服饰")
        // Waits for two things: a request for category 2 after the mark (the returning 推荐 page
        // sends the same path), and a row only that category has. runCatching turns a throw from
        // single() or !! into "not yet", for the moment no single page is resumed or its list is
        // not yet built.
        host.until({ "the 服饰 lives not shown: ${host.texts()}" }) {
            Shop.server.requests.drop(mark).any { it.path == "api/live/findRecommendBroadcastAndCustomContentList" && it.fields["liveCategoryId"] == "2" } &&
                runCatching { rows<HomeLiveListByCategoryItem>(main.livePage().targetRecyclerView()!!).any { it.liveObject?.name == "我的第一场直播" } }.getOrDefault(false)
        }
        list = main.livePage().targetRecyclerView()!!
        // The 服饰 page also ends with an ad cell that has no live object.
        assertEquals(listOf("春夏新款连衣裙专场", "我的第一场直播", null), rows<HomeLiveListByCategoryItem>(list).map { it.liveObject?.name })

        host.tab("关注")
        host.until({ "the followed lives not shown: ${host.texts()}" }) {
            // The cast sits inside runCatching because livePage can still give another page until
            // the 关注 page is resumed. A failed cast just counts as not ready.
            runCatching { rows<Live>((main.livePage() as AttentionLiveListFragment).targetRecyclerView()!!).isNotEmpty() }.getOrDefault(false)
        }
        val followed = main.livePage()
        assertTrue(followed is AttentionLiveListFragment)
        // The followed page's rows are Live objects rather than category items, and only the one
        // followed live is listed.
        assertEquals(listOf("春夏新款连衣裙专场"), rows<Live>(followed.targetRecyclerView()!!).map { it.name })
    }

    @Test
    fun moreOpensTheUpcomingLivesWithCountdownsAndATapOpensItsSubscription() {
        host.home(10001)
        host.click(R.id.more)

        assertTrue(host.top is WonderfulTrailerActivity)
        host.waitFor("店长带你逛新品")
        // The countdown shows the time left to the live's start, and it runs.
        val row = { host.top.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0) }
        // Re-finds the first row and parses its day, hour, minute and second fields on each call,
        // so later calls see the ticking values.
        val shown = { listOf(R.id.day, R.id.hour, R.id.minute, R.id.second).map { row().findViewById<TextView>(it).text.toString().toInt() } }
        // The seconds from now until the stored start time of live 50002; startTime is in
        // milliseconds, as the subtraction from currentTimeMillis shows.
        val left = (Shop.server.records("lives").first { it.get("id").asLong == 50002L }.get("startTime").asLong - System.currentTimeMillis()) / 1000
        val (d, h, m, s) = shown()
        // Example: 1 d 2 h 3 m 4 s sums to 86400 + 7200 + 180 + 4 = 93784 s. The 3-second
        // tolerance covers the time between reading the clock and reading the fields.
        assertEquals(left.toDouble(), (d * 86400 + h * 3600 + m * 60 + s).toDouble(), 3.0)
        // A change in the seconds field shows the timer runs rather than being set once.
        host.until({ "the countdown stands at ${shown()}" }) { shown()[3] != s }
        assertTrue(row().texts().containsAll(listOf("星选店长", "1款热卖宝贝")))
        // Tapping the upcoming live's row opens its subscription screen, not a live room.
        host.tapRow(host.top.findViewById(R.id.recycler_view), 0)
        assertTrue(host.top is LiveSubscribeActivity)
    }
}
