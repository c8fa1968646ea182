/*
 * Opens the shop dashboard on the member tab and checks its header, its figures, its shortcuts and
 * the counts on them. The badge counts are read from the dashboard fragment's private lazy badge
 * properties through reflection, so renaming those properties breaks badges(). The last test
 * changes a seeded order while the order screen is open, then returns and expects the dashboard to
 * fetch the counts again.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.tabs.TabLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.member.HomeMemberShopFragment
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import q.rorbin.badgeview.Badge

/** Job 1: the shop dashboard on the member tab: the shop's header and figures, and its shortcuts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ShopDashboardTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    @Test
    fun theOwnerSwitchesToHisShopSeesItsFiguresAndOpensTheOrdersToShip() {
        host.openShop()
        host.see("星选好物旗舰店", "¥2000.00")
        // Settled income less withdrawals, and the paid or shipped orders not yet settled.
        assertEquals("128", host.top.findViewById<android.widget.TextView>(R.id.balance).text.toString())
        assertEquals("256", host.top.findViewById<android.widget.TextView>(R.id.wait_amount).text.toString())

        host.click(R.id.wait_send_goods)
        assertTrue(host.top is SupplierOrderActivity)
        // The to-ship shortcut opens the order screen on its third tab (index 2).
        assertEquals(2, host.top.findViewById<TabLayout>(R.id.supplier_order_tab_layout).selectedTabPosition)
        host.see("收货人：喵小星")
    }

    @Test
    fun theShopsAvatarOpensItsStorefront() {
        host.openShop()
        // The dashboard is found among the activity's fragments, as its avatar view lives in the
        // fragment, not in the activity's layout.
        val dashboard = (host.top as FragmentActivity).supportFragmentManager.fragments.first { it is HomeMemberShopFragment }
        dashboard.requireView().findViewById<View>(R.id.avatar).performClick()
        // Lets the storefront open and load before its top screen is checked.
        host.settle()
        assertTrue(host.top is ShopActivity)
        host.see("星选好物旗舰店", "法式碎花连衣裙", "¥10.00")
    }

    /** The numbers on the 待发货, 待收货 and 售后 shortcuts. */
    private fun badges(): List<Int> {
        val dashboard = (host.top as FragmentActivity).supportFragmentManager.fragments.first { it is HomeMemberShopFragment }
        // Kotlin keeps a by-lazy property in a field named after it with "$delegate"; calling
        // value creates the badge if it was not made yet.
        return listOf("send", "receive", "refund").map { ReflectionHelpers.getField<Lazy<Badge>>(dashboard, "${it}Badge\$delegate").value.badgeNumber }
    }

    @Test
    fun theBadgesCountTheOpenOrdersAndCatchUpWhenTheOwnerComesBack() {
        host.openShop()
        // The counts come from server answers on other threads, so the test waits for them before
        // asserting.
        host.await { badges() == listOf(1, 1, 1) }
        assertEquals(listOf(1, 1, 1), badges())

        // The paid order is shipped meanwhile (a batch upload); the dashboard asks again on return.
        seed.record("orders", 1).getAsJsonArray("subOrderList")[0].asJsonObject.addProperty("orderStatus", 7)
        host.click(R.id.wait_send_goods)
        // Coming back to the dashboard is what must make it ask for the counts again.
        host.top.onBackPressed()
        host.settle()
        host.await { badges()[0] == 0 }
        assertEquals(listOf(0, 2, 1), badges())
    }
}
