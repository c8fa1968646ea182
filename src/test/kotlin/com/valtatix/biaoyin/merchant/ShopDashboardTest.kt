package com.valtatix.biaoyin.merchant

import com.google.android.material.tabs.TabLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 1: the shop dashboard on the member tab: the shop's header and figures, and its shortcuts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ShopDashboardTest {
    @get:Rule val seed = SeedState()
    private val host = Host()

    @Test
    fun theOwnerSwitchesToHisShopSeesItsFiguresAndOpensTheOrdersToShip() {
        host.openShop()
        val texts = host.texts()
        assertTrue(texts.containsAll(listOf("星选好物旗舰店", "¥2000.00")))
        // Settled income less withdrawals, and the paid or shipped orders not yet settled.
        assertEquals("128", host.top.findViewById<android.widget.TextView>(R.id.balance).text.toString())
        assertEquals("256", host.top.findViewById<android.widget.TextView>(R.id.wait_amount).text.toString())

        host.click(R.id.wait_send_goods)
        assertTrue(host.top is SupplierOrderActivity)
        assertEquals(2, host.top.findViewById<TabLayout>(R.id.supplier_order_tab_layout).selectedTabPosition)
        assertTrue(host.texts().contains("收货人：喵小星"))
    }
}
