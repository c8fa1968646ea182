/*
 * Drives the buyer's cart and the order-confirm screen through the app's own UI under Robolectric,
 * against the test server that FromSeed fills for each test. Each test opens the cart with
 * fromMine, which logs the member in and opens the main screen first. It then acts on list rows
 * with clickInRow and checks three things: the screen texts, the last request sent to each path
 * through seed.sent, and the records Shop.server keeps. The seeded cart fixes the prices: two
 * dresses at ¥159 and one nut box at ¥69 make ¥387 before coupons.
 */
package com.valtatix.biaoyin.shop

import com.valtatix.biaoyin.FromSeed
import android.widget.TextView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.coupon.order.OrderChooseCouponActivity
import com.valtatix.biaoyin.ui.order.OrderConfirmActivity
import com.valtatix.biaoyin.ui.order.OrderPayFailureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cart (from the mine tab) and the order it settles: address, shops, coupons, remarks, total, submit and pay. */
@RunWith(RobolectricTestRunner::class)
class CartOrderTest {
    private val host = Host()

    @get:Rule
    val seed = FromSeed()

    /**
     * Reads a view's text on the top activity; an id the screen lacks ends in an exception, not an
     * empty string.
     */
    private fun text(id: Int) = host.top.findViewById<TextView>(id).text.toString()

    private fun openCart(member: Long = 10001) {
        host.fromMine(R.id.cart, member)
        // Waiting for the shop's name makes sure the cart list has loaded before any row is looked
        // up in it.
        host.await("星选好物旗舰店")
    }

    /** The seed's cart: the dress 红,M x2 (¥159) and the nut box 500g x1 (¥69), one shop. */
    private fun settleAll() {
        openCart()
        // Checks every line before settling, so the confirm page lists both seeded items; awaiting
        // x2 waits for the dress row to appear there.
        host.click(R.id.cart_choose_all)
        host.click(R.id.cart_payment)
        assertTrue(host.top is OrderConfirmActivity)
        host.await("x2")
    }

    @Test
    fun theCartChangesQuantityDeletesAndSettlesTheCheckedItemsOfAShop() {
        openCart()
        // The nut box goes from 1 to 2; awaitSent waits until the last quantity update sent skuNum
        // 2.
        host.clickInRow("500g", R.id.cart_commodity_add)
        host.awaitSent(seed, "api/item/shoppingCart/auth/updateShoppingCartSkuNum", "skuNum", "2")
        // Deleting the dress sends its cart id 2 as a JSON array, and its row must then vanish
        // from the list.
        host.clickInRow("红,M", R.id.cart_commodity_delete)
        host.awaitSent(seed, "api/item/shoppingCart/auth/deleteShoppingCart", "cartIds", "[2]")
        host.awaitGone("红,M")

        // With only the nut box left, checking the shop gives 2 x ¥69 = ¥138, and the button
        // counts 2 pieces of that single line.
        host.click(R.id.cart_shop_choose_all)
        assertEquals("¥138.00", text(R.id.cart_total_price))
        assertEquals("结算(2)", text(R.id.cart_payment))
        host.click(R.id.cart_payment)
        assertTrue(host.top is OrderConfirmActivity)
        host.await("手工坚果礼盒")
        // Here x2 is the nut box's quantity, carried from the cart into the order.
        host.view("x2")
    }

    @Test
    fun nothingCheckedSettlesNothingAndThePlusStopsAtTheLimit() {
        openCart()
        // Nothing is checked yet, so paying must stop at a toast.
        host.click(R.id.cart_payment)
        assertEquals("您还未选择商品", host.toast())
        // The dress starts at 2: three taps reach 5, the limit, and a fourth only toasts, so the
        // last update sent stays at skuNum 5.
        repeat(3) { host.clickInRow("红,M", R.id.cart_commodity_add) }
        host.clickInRow("红,M", R.id.cart_commodity_add)
        assertEquals("限购数量为：5", host.toast())
        host.awaitSent(seed, "api/item/shoppingCart/auth/updateShoppingCartSkuNum", "skuNum", "5")
    }

    @Test
    fun theOrderTakesCouponsAndRemarksThenSubmitsAndStaysUnpaid() {
        allowPermissions()
        settleAll()
        listOf("喵小星  13800000001", "浙江省杭州市西湖区文三路100号3幢501", "星选好物旗舰店", "运费：¥0.00").forEach { host.await(it) }
        // The shop's and the platform's first coupons are taken: 387 - 10 - 5.
        assertEquals("-¥10.00", host.row("星选好物旗舰店").findViewById<TextView>(R.id.order_content_choose_coupon_label).text)
        assertEquals("¥5.00", text(R.id.order_content_choose_platform_coupon_label))
        assertEquals("¥372.00", text(R.id.order_confirm_pay_price))

        // Unselecting the shop coupon and confirming leaves only the platform's ¥5 off: 387 - 5 =
        // 382.
        host.clickInRow("星选好物旗舰店", R.id.order_content_choose_coupon_layout)
        assertTrue(host.top is OrderChooseCouponActivity)
        host.row("店铺满100减10").performClick()
        host.click("确认")
        assertTrue(host.top is OrderConfirmActivity)
        assertEquals("请选择", host.row("星选好物旗舰店").findViewById<TextView>(R.id.order_content_choose_coupon_label).text)
        assertEquals("¥382.00", text(R.id.order_confirm_pay_price))
        // The remark is set straight into the row's input; the submitted buySkus JSON must carry
        // it.
        host.row("星选好物旗舰店").findViewById<TextView>(R.id.order_content_remark_input).text = "请尽快发货"

        host.click(R.id.order_confirm_pay_button)
        // Alipay's SDK finds no Alipay and answers unpaid: the order waits for payment.
        host.awaitToast("支付宝支付失败")
        val sent = seed.sent("api/doc/orderV2/auth/submitOrder")!!
        // 61002 is the platform coupon's member record, which stayed selected while the shop
        // coupon was dropped.
        assertEquals("61002", sent["platformCouponMemberId"])
        assertTrue(sent["buySkus"]!!.contains("\"remark\":\"请尽快发货\""))
        assertTrue(host.top is OrderPayFailureActivity)
        host.view("支付失败")
        // The newest order record is the one just submitted: status 1, as the test expects of an
        // unpaid order, and a pay price of ¥382.
        val order = Shop.server.records("orders").last()
        assertEquals(1, order.get("orderStatus").asInt)
        assertEquals(382.0, order.get("payPrice").asDouble, 0.001)
    }

    @Test
    fun anOrderWithoutAnAddressIsNotSubmitted() {
        allowPermissions()
        // Member 10003 has no address yet; the nut box is in its cart.
        seed.record("cart", 1).addProperty("mid", 10003)
        // Opening the cart as 10003 logs that member in, so the cart shows the moved nut box
        // alone.
        openCart(10003)
        host.click(R.id.cart_choose_all)
        host.click(R.id.cart_payment)
        host.await("x1")
        // Without an address the submit stops in the app: the toast asks for one and no
        // submitOrder request is recorded.
        host.click(R.id.order_confirm_pay_button)
        assertEquals("请选择收货地址信息", host.toast())
        assertNull(seed.sent("api/doc/orderV2/auth/submitOrder"))
    }

    @Test
    fun anItemTakenOffTheShelfBeforeSubmittingIsRefused() {
        allowPermissions()
        settleAll()
        // The dress goes off the shelf only after the confirm page has loaded, so the check can
        // only happen at submit.
        seed.record("commodities", 30001).addProperty("shelfGood", false)
        host.click(R.id.order_confirm_pay_button)
        host.awaitToast("支付失败：法式碎花连衣裙已下架")
        // The orders store must still hold four records after the refusal.
        assertEquals(4, Shop.server.records("orders").size)
    }
}
