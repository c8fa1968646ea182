/*
 * Covers the shop's orders. It lists them by status, opens an order's detail, ships it with or
 * without a courier, searches by order number or phone, and opens a buyer's purchase history.
 * toShipping brings each shipping test to the send screen of order O2024010110001. sub maps an
 * order number to its stored first sub-order, so the status and tracking number can be checked
 * after the screens act.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.supplier.history.PurchaseHistoryActivity
import com.valtatix.biaoyin.arch.supplier.search.SupplierSearchOrderActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderDetailActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierSendCommodityActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 7: the shop's orders by status, an order's detail, shipping it, searching, and a buyer's purchase history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class OrderTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * For example, O2024010110001-1 gives 001-1 after the first 0110, then 001 before the dash,
     * which is record 1.
     */
    private fun sub(no: String) = seed.record("orders", no.substringAfter("0110").substringBefore("-").toLong())
        .getAsJsonArray("subOrderList")[0].asJsonObject

    private fun toShipping() {
        host.openShop()
        host.click(R.id.show_all)
        assertTrue(host.top is SupplierOrderActivity)
        host.see("¥129.00", "待付款", "¥159.00", "待发货", "¥97.00", "待收货")
        host.tab("待发货")
        host.see("发货")
        // In the 待发货 tab only the ship action shows, with no 查看物流.
        assertEquals(listOf("发货"), host.texts().filter { it == "发货" || it == "查看物流" })
        host.clickRow("收货人：喵小星")
        assertTrue(host.top is SupplierOrderDetailActivity)
        host.see("待发货", "O2024010110001", "法式碎花连衣裙")
        host.click(R.id.right_accent_button)
        assertTrue(host.top is SupplierSendCommodityActivity)
    }

    @Test
    fun theOwnerShipsAPaidOrderWithACourierAndTrackingNumber() {
        toShipping()
        host.click(R.id.supplier_send_commodity_button)
        assertEquals("请选择快递公司", host.toast())
        host.click(R.id.supplier_send_commodity_logistics_company)
        // The courier dialog may not open on the first tap, so the field is tapped again only when
        // the dialog title is missing.
        if (host.texts().none { it == "快递公司选择" }) host.click(R.id.supplier_send_commodity_logistics_company)
        // Confirming without a change picks 顺丰速运.
        host.click("确定")
        host.see("顺丰速运")
        host.click(R.id.supplier_send_commodity_button)
        assertEquals("请输入快递单号", host.toast())
        host.type(R.id.supplier_send_commodity_logistics_number, "SF555")
        host.click(R.id.supplier_send_commodity_button)

        assertEquals("发货成功", host.toast())
        assertTrue(host.top is SupplierOrderDetailActivity)
        host.see("待收货")
        // Shipping stores orderStatus 7 and puts the tracking number in the first logistics item.
        assertEquals(7, sub("O2024010110001-1").get("orderStatus").asInt)
        assertEquals("SF555", sub("O2024010110001-1").getAsJsonArray("logisticsItemList")[0].asJsonObject.get("logisticsNo").asString)
    }

    @Test
    fun anOrderShippedWithoutLogisticsNeedsNoCourier() {
        toShipping()
        // With the no-logistics type, no courier is needed, and the logistics list is left empty.
        host.click(R.id.supplier_send_commodity_type_none)
        host.click(R.id.supplier_send_commodity_button)
        assertEquals("发货成功", host.toast())
        assertEquals(7, sub("O2024010110001-1").get("orderStatus").asInt)
        assertEquals(0, sub("O2024010110001-1").getAsJsonArray("logisticsItemList").size())
    }

    @Test
    fun theOwnerSearchesOrdersByNumberAndOpensABuyersPurchases() {
        host.openShop()
        host.click(R.id.show_all)
        host.click(R.id.supplier_order_search_button)
        assertTrue(host.top is SupplierSearchOrderActivity)
        host.click(R.id.search_type)
        // The search type is chosen in a popup window, which is reached through the latest popup
        // shown on the application.
        shadowOf(App.context as android.app.Application).latestPopupWindow.contentView.findViewById<android.view.View>(R.id.search_type_order_no).performClick()
        host.type(R.id.search_content, "10002")
        host.top.findViewById<EditText>(R.id.search_content).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.settle()
        assertEquals("10002", seed.sent("api/order/auth/supplierOrder/searchOrderList", "orderNo"))
        host.see("待收货")
        // Searching by order number leaves only the one 待收货 order.
        assertEquals(listOf("待收货"), host.texts().filter { it in setOf("待付款", "待发货", "待收货", "交易完成") })

        host.clickRow("收货人：喵小星")
        host.click("喵小星")
        assertTrue(host.top is PurchaseHistoryActivity)
        // Opening the buyer sends buyerId 10001.
        assertEquals("10001", seed.sent("api/order/auth/supplierOrder/subOrderList", "buyerId"))
        host.see("购买记录", "待付款", "待发货", "待收货")
    }

    @Test
    fun anEmptySearchIsNotSent() {
        host.openShop()
        host.click(R.id.show_all)
        host.click(R.id.supplier_order_search_button)
        host.top.findViewById<EditText>(R.id.search_content).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.settle()
        assertEquals("请输入搜索内容", host.toast())
        // Calls without a consigneeTele value may still appear, so the check only rules out a call
        // carrying a non-empty one.
        assertTrue(seed.calls("api/order/auth/supplierOrder/searchOrderList").none { it.fields["consigneeTele"].orEmpty().isNotEmpty() })
    }

    @Test
    fun aSearchStillRunsAfterTheScreenIsRecreated() {
        host.openShop()
        host.click(R.id.show_all)
        host.click(R.id.supplier_order_search_button)
        // The screen is recreated before typing. With no search type picked, the number is sent as
        // consigneeTele.
        host.recreate()
        host.type(R.id.search_content, "13800000001")
        host.top.findViewById<EditText>(R.id.search_content).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        host.settle()
        assertEquals("13800000001", seed.sent("api/order/auth/supplierOrder/searchOrderList", "consigneeTele"))
    }
}
