/*
 * Drives the member's order screens through the host against the stub shop server, then checks
 * both what the screens show and the order records the server keeps. Each test first copies a
 * seeded order and gives the copy its own price. Screen rows are then found by that price text,
 * and server records by the copy's number. The setup below must run first, so that member 10001 is
 * logged in and the Mine tab is open. Paying is judged by the request sent and by the status left
 * on the record.
 */
package com.valtatix.biaoyin.mine

import android.Manifest
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.message.transaction.TransactionDetailActivity
import com.valtatix.biaoyin.ui.message.transaction.TransactionLogisticsActivity
import com.valtatix.biaoyin.ui.mine.order.MineOrderActivity
import com.valtatix.biaoyin.ui.mine.order.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.i
import stub.server.s

/** My orders: the tabs by status, paying (the payment answers unpaid), cancelling, the detail, logistics and receipt. */
@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * A new host for each test. The login step gives it member 10001 and the Mine tab before every
     * test.
     */
    private val host = Host()

    @Before
    fun login() {
        host.member(10001)
        allow(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.mainTab(R.id.home_navigation_mine)
    }

    /**
     * Looks up the server's live record on every call, so the checks see status changes made by
     * the app. first throws if no stored order has that number.
     */
    private fun order(no: String) = Shop.server.records("orders").first { it.s("orderNo") == no }

    @Test
    fun anUnpaidOrderStaysUnpaidAfterPayingThenIsCancelled() {
        val no = copyOrder("O2024010110004", 12.5)
        host.click(R.id.order_wait_payment)
        assertTrue(host.top is MineOrderActivity)
        host.row("¥12.50").withText("去付款").performClick()
        // The payment answer arrives later, so the test waits for a toast before it reads the
        // request that was sent.
        host.until { host.toast() != null }
        assertEquals(no, Shop.server.lastRequest("api/doc/order/auth/payOrder")!!.fields["orderNo"])
        assertEquals("支付宝支付失败", host.toast())
        // After the refused payment the status stays at 1. Cancelling below must set it to 0.
        assertEquals(1, order(no).i("orderStatus"))

        host.row("¥12.50").withText("取消订单").performClick()
        host.tap("确定")
        assertEquals(0, order(no).i("orderStatus"))
        // The row leaves the unpaid tab only once the list reloads, hence the wait rather than a
        // direct check.
        host.until { host.texts().none { it == "¥12.50" } }
    }

    @Test
    fun theDetailOfAnUnpaidOrderShowsItsAddressAndPrice() {
        copyOrder("O2024010110004", 13.5)
        host.click(R.id.order_show_all)
        host.row("¥13.50").performClick()
        host.settle()
        assertTrue(host.top is OrderDetailActivity)
        host.see("浙江省杭州市西湖区文三路100号3幢501")
        val texts = host.texts()
        assertTrue(texts.toString(), texts.contains("待付款") && texts.contains("¥13.50"))
    }

    @Test
    fun aShippedOrderShowsItsLogisticsAndIsConfirmedReceived() {
        val no = copyOrder("O2024010110002")
        host.click(R.id.order_wait_receive_goods)
        host.tap("查询物流")
        assertTrue(host.top is TransactionDetailActivity)
        host.see("— 以下商品被拆成1个包裹 —")
        host.row("顺丰速运: SF1234567890").performClick()
        host.settle()
        assertTrue(host.top is TransactionLogisticsActivity)
        host.see("商家已发货，顺丰速运已揽件")

        // The two finishes step back from the logistics page and then from the transaction detail
        // to the order list, where the receipt button is.
        host.top.finish()
        host.settle()
        host.top.finish()
        host.settle()
        host.tap("确认收货")
        host.tap("确定")
        assertEquals("确认收货成功", host.toast())
        assertEquals(15, order(no).i("orderStatus"))
    }

    @Test
    fun anExpiredOrderIsRefusedPayment() {
        val no = copyOrder("O2024010110004", 14.5)
        // Moves the creation time back by 3,600,000 ms, which is one hour, so that paying this
        // copy must be refused as timed out.
        order(no).addProperty("createTime", System.currentTimeMillis() - 3_600_000)
        host.click(R.id.order_wait_payment)
        host.row("¥14.50").withText("去付款").performClick()
        host.settle()
        assertEquals("支付失败：订单已超时", host.toast())
    }
}
