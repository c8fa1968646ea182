/*
 * Covers an inviter's promotion orders with a date filter, the team screens of an anchor and of an
 * agent, the energy value, and the live room fans. Each test first logs a member in through
 * memberTab, at a chosen level. The team button opens UserManagerActivity for the default member
 * and TeamManagerActivity at level 20. Each wait is keyed on one value that comes with the
 * server's answer, and the remaining values are asserted after it.
 */
package com.valtatix.biaoyin.member

import com.valtatix.biaoyin.FromSeed
import com.valtatix.biaoyin.viewsOf
import android.widget.DatePicker
import com.google.android.material.tabs.TabLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.member.data.SpreadOrderActivity
import com.valtatix.biaoyin.ui.member.data.TeamManagerActivity
import com.valtatix.biaoyin.ui.member.data.TeamManagerDetailActivity
import com.valtatix.biaoyin.ui.member.data.UserManagerActivity
import com.valtatix.biaoyin.ui.member.energy.EnergyActivity
import com.valtatix.biaoyin.ui.member.energy.EnergyDetailActivity
import com.valtatix.biaoyin.ui.member.live.AttentionFansActivity
import com.valtatix.biaoyin.ui.member.live.SpreadAnchorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** Jobs 4-7: promotion orders, the team and invitees, the energy value, live-room fans and recruiting anchors. */
@RunWith(RobolectricTestRunner::class)
class MemberDataTest {
    private val host = Host()

    @get:Rule val seed = FromSeed()

    /**
     * Opens the header menu's date dialog, sets the start and then the end picker, and confirms.
     * DatePicker months are zero-based like Calendar.MONTH, so the values pass through unchanged.
     */
    private fun pickRange(start: Calendar, end: Calendar) {
        host.click(R.id.common_header_image_menu)
        // The pickers are gathered across all windows because the dialog has its own window; the
        // first is taken as the start and the second as the end.
        val pickers = host.windows().flatMap { it.viewsOf<DatePicker>() }
        pickers[0].updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH))
        pickers[1].updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH))
        host.click("确定")
    }

    /**
     * A calendar n days before now, in local time; daysAgo(0) is today.
     */
    private fun daysAgo(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -n) }

    @Test
    fun theInviterSeesHisInviteesOrdersWithinADateRange() {
        // 10001 was invited by 10002: his orders are 10002's promotion orders.
        host.memberTab(10002)
        host.click(R.id.popularize)
        assertTrue(host.top is SpreadOrderActivity)
        host.see("法式碎花连衣裙")
        // The commission is the commodity's percent (10) of what was paid for the item: ¥159 -> ¥15.90.
        host.see("赚¥15.90")
        // A single day four days ago narrows the list to the one order placed that day.
        pickRange(daysAgo(4), daysAgo(4))
        host.waitFor { textOf(R.id.spread_order_size) == "1" }
        assertEquals("1", host.textOf(R.id.spread_order_size))
        host.see("玻尿酸保湿面霜")
        host.see("赚¥8.90")
        assertTrue(Shop.server.lastRequest("api/order/auth/promotionOrderList")!!.fields["startCreateTime"]!!.isNotEmpty())
        // A reversed range is refused and the list stays.
        pickRange(daysAgo(1), daysAgo(3))
        // The refusal toast comes at once, and the list keeps the orders it had.
        assertEquals("开始时间不能大于结束时间", host.toast())
        // spread_order_complete switches to another set of orders, in which the dress order does
        // not appear.
        host.click(R.id.spread_order_complete)
        host.waitFor { texts().contains("手工坚果礼盒") }
        assertTrue(host.texts().contains("手工坚果礼盒"))
        // 2 × ¥69 less the coupon's ¥10.
        assertTrue(host.texts().contains("赚¥12.80"))
        assertTrue(!host.texts().contains("法式碎花连衣裙"))
    }

    @Test
    fun anAnchorSeesHisInviteesAndTheWayToBecomeAnAgent() {
        host.memberTab()
        host.click(R.id.team)
        assertTrue(host.top is UserManagerActivity)
        host.waitFor { texts().any { it.startsWith("还差") } }
        // The first argument prints the screen's texts if the check fails. Ten invites are needed;
        // with one made, nine remain.
        assertTrue(host.texts().toString(), host.texts().containsAll(listOf("邀请10位主播即可成为经纪人", "已邀请1位", "还差9位升级")))
        host.see("小鹿主播")
        host.click(R.id.user_manager_fans_doubt)
        host.see("粉丝说明")
    }

    @Test
    fun anAgentOpensHisTeamByLevelAndAMembersOwnTeam() {
        host.memberTab(level = 20)
        host.click(R.id.team)
        assertTrue(host.top is TeamManagerActivity)
        // Waits for the invite count first, then for the tab titles, whose counts fill in after
        // the tabs exist.
        host.waitFor { textOf(R.id.team_manager_header_invite_size) == "2" }
        val tabs = host.top.findViewById<TabLayout>(R.id.common_tab_layout)
        host.waitFor { (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text == "主播(1)" } }
        val titles = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        assertTrue(titles.toString(), titles.containsAll(listOf("主播(1)", "粉丝(1)")))
        // Selects the tab by its title's index, since the order of the tabs is not asserted.
        tabs.getTabAt(titles.indexOf("主播(1)"))!!.select()
        host.settle()
        host.see("小鹿主播")
        // Opens that member's own team; its request carries 10003 as frdInviteId.
        host.click(R.id.team_manager_item_he_team)
        assertTrue(host.top is TeamManagerDetailActivity)
        assertEquals("10003", Shop.server.lastRequest("api/member/auth/center/findMyDirectByLevel")!!.fields["frdInviteId"])
    }

    @Test
    fun anAgentSeesHisEnergyValueAndWhoContributedIt() {
        host.memberTab(level = 20)
        host.waitFor { textOf(R.id.energy_value) == "能量值：320" }
        host.click(R.id.energy_value)
        assertTrue(host.top is EnergyActivity)
        host.waitFor { textOf(R.id.energy_total_value) == "320" }
        // The month's amount is read once the total has arrived.
        assertEquals("8.60元", host.textOf(R.id.energy_month_amount))
        host.clickRow("小鹿主播")
        assertTrue(host.top is EnergyDetailActivity)
        host.see("直播带货贡献")
        // The detail lists only the kinds of contribution this member made, so the shopping
        // contribution is absent.
        assertTrue(!host.texts().contains("购物贡献"))
    }

    @Test
    fun theAnchorSeesHisLiveRoomFansAndSharesTheAnchorInvitation() {
        host.memberTab()
        host.click(R.id.attention_fans)
        assertTrue(host.top is AttentionFansActivity)
        host.see("路人甲")
        host.see("小鹿主播")
        // Finishes the fans screen to return to the member tab.
        host.top.finish()
        host.settle()
        host.click(R.id.invite_anchor_full)
        assertTrue(host.top is SpreadAnchorActivity)
        host.click(R.id.spread_anchor_button)
        // Checks only that something is shown after the share tap, and prints the texts on
        // failure.
        assertTrue(host.texts().toString(), host.texts().isNotEmpty())
    }
}
