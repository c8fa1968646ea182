/*
 * Walks the shop-closing checklist. With the seeded open goods, orders, after-sales request and
 * funds, the request button stays disabled and the notice is refused. closeEverything clears those
 * blockers on Shop.server so the 15-day notice can start. A publishDate 16 days back then lets the
 * owner pass the agreement and file a deposit return. Results are read from text, toasts, button
 * state and the stored depositReturns record.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import android.widget.Button
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.supplier.exit.ExitSupplierActivity
import com.valtatix.biaoyin.ui.supplier.exit.ExitSupplierWithdrawActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 11: closing the shop: the checklist, the public notice, the agreement, the deposit refund and goodbye. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ExitShopTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    private fun toChecklist() {
        host.fromShop("设置")
        host.click(R.id.shop_setting_exit_supplier)
        assertTrue(host.top is ExitSupplierActivity)
    }

    @Test
    fun aShopWithOpenTasksCannotClose() {
        toChecklist()
        host.see("暂时无法进行退店处理", "您存在3个上架中的产品", "您存在1个未发货订单，1个待收货订单",
            "您存在1个用户售后未处理订单", "当前账户存在待结算资金", "当前账户存在资金，请提现")
        assertFalse(host.top.findViewById<Button>(R.id.exit_supplier_request).isEnabled)
        host.click(R.id.exit_supplier_public_icon)
        assertEquals("您当前有：未下架的产品", host.toast())
        // The refusal happens before any notice call is sent.
        assertTrue(seed.calls("api/member/supplier/updateSupplierPublishDate").isEmpty())
    }

    /** Nothing on the shelf, every order closed, the after-sales request refunded. */
    private fun closeEverything() {
        // Every commodity and every sub-order on the server is changed, not only this shop's.
        Shop.server.records("commodities").forEach { it.addProperty("shelfGood", false) }
        Shop.server.records("orders").flatMap { o -> o.getAsJsonArray("subOrderList").map { it.asJsonObject } }.forEach { it.addProperty("orderStatus", 0) }
        seed.record("refunds", 1).addProperty("returnStatus", 15)
    }

    @Test
    fun aShopWithNothingOpenStartsItsFifteenDayNotice() {
        closeEverything()
        toChecklist()
        host.see("暂无上架产品", "暂无待完成订单", "当前账户暂无可提现资金", "开启后，需要公示15天")
        host.click(R.id.exit_supplier_public_icon)
        host.see("是否进行退店公示")
        host.click(R.id.exit_supplier_public_confirm)
        assertEquals("操作成功", host.toast())
        // The flag is sent as the string true.
        assertEquals("true", seed.sent("api/member/supplier/updateSupplierPublishDate", "publishFlag"))
        host.see("开启后，需要公示15天，剩余15天")
        assertFalse(host.top.findViewById<Button>(R.id.exit_supplier_request).isEnabled)
    }

    @Test
    fun afterTheNoticeTheOwnerAgreesAndAsksForHisDepositBack() {
        closeEverything()
        // 16 × 86,400,000 ms is 1,382,400,000 ms, which puts publishDate one day past the 15-day
        // notice.
        seed.record("suppliers", 20001).addProperty("publishDate", System.currentTimeMillis() - 16 * 86_400_000L)
        toChecklist()
        host.see("符合退店条件", "已满15天")
        host.click(R.id.exit_supplier_request)
        host.click(R.id.exit_supplier_agreement_confirm)
        assertTrue(host.top is ExitSupplierWithdrawActivity)
        host.see("¥2000.00", "王星选", "xingxuan@example.com")
        host.click(R.id.exit_supplier_withdrawal_confirm)
        host.click(R.id.exit_supplier_goodbye_confirm)

        host.view("保证金退还申请已提交")
        // single() fails unless exactly one deposit return was stored.
        val back = Shop.server.records("depositReturns").single()
        assertEquals("xingxuan@example.com", back.get("alipayNo").asString)
        assertEquals(2000.0, back.get("returnPrice").asDouble, 0.0)
    }
}
