/*
 * Drives the shop's coupon screens and checks both the toasts and the seeded server records that
 * each action writes. toRunning opens the coupon screen on its running tab and asserts which
 * coupons appear there, so later clicks find their rows. The create tests walk the form's checks
 * in the order the screen applies them: each save with a missing or bad field must show that
 * field's prompt. A refused save must send no add request.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.coupon.supplier.AddCouponActivity
import com.valtatix.biaoyin.ui.coupon.supplier.ChooseCouponCommodityActivity
import com.valtatix.biaoyin.ui.coupon.supplier.SupplierCouponActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 12: the shop's coupons: listed by status, stopped, edited, sent to a user, and created for chosen items. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ShopCouponTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * Reads the seeded coupon by its id, so assertions see the stored values after a save.
     */
    private fun coupon(id: Long) = seed.record("coupons", id)

    /**
     * Shared start for the running-coupon tests; a platform coupon listed here would mean the
     * shop's filter failed.
     */
    private fun toRunning() {
        host.fromShop("优惠券")
        assertTrue(host.top is SupplierCouponActivity)
        host.tab("进行中")
        host.see("店铺满100减10", "连衣裙专享20元券")
        assertFalse(host.texts().contains("平台新人券"))
    }

    @Test
    fun theOwnerEditsSendsAndStopsARunningCoupon() {
        toRunning()
        host.clickInRow("店铺满100减10", R.id.supplier_coupon_item_edit)
        host.type(R.id.quantity_edit_value, "800")
        host.click(R.id.edit_coupon_save)
        assertEquals("保存成功", host.toast())
        // The quantity typed in the edit dialog is stored as the coupon's grantNum.
        assertEquals(800, coupon(60001).get("grantNum").asInt)

        host.clickInRow("店铺满100减10", R.id.supplier_coupon_item_send)
        host.type(R.id.gifts_coupon_input, "13800000004")
        // Typing the number makes the screen look up the member; settling lets that answer arrive
        // before the name is expected.
        host.settle()
        host.see("路人甲")
        host.click(R.id.gifts_coupon_button)
        assertEquals("发放优惠券成功", host.toast())
        // Exactly one member-coupon record must link member 10004 to coupon 60001: one send adds
        // one record, not more.
        assertEquals(1, Shop.server.records("memberCoupons").count { it.get("mid").asLong == 10004L && it.get("couponId").asLong == 60001L })

        host.clickInRow("店铺满100减10", R.id.supplier_coupon_item_stop)
        host.click("确定")
        assertEquals("停止发券成功", host.toast())
        // A stopped coupon drops off the running tab and shows again under the ended tab.
        assertFalse(host.texts().contains("店铺满100减10"))
        host.tab("已结束")
        host.see("店铺满100减10")
    }

    @Test
    fun theOwnerCreatesACouponForOneCommodityValidForDaysAfterClaiming() {
        host.fromShop("优惠券")
        host.click("新增")
        assertTrue(host.top is AddCouponActivity)
        host.type(R.id.add_coupon_name, "围巾立减")
        host.type(R.id.add_coupon_price, "10")
        host.type(R.id.add_coupon_threshold, "30")
        host.click(R.id.add_coupon_choose_commodity_fixed)
        // A fixed-commodity coupon with no validity chosen yet is refused first for its missing
        // start time.
        host.click(R.id.add_coupon_save)
        assertEquals("请选择开始时间", host.toast())
        host.click(R.id.add_coupon_validity_type)
        host.click(R.id.coupon_validity_day)
        host.type(R.id.add_coupon_validity_day, "9")
        host.click(R.id.add_coupon_save)
        // 9 days is over the limit of 7 that the prompt names, so nothing is saved; 5 is then
        // accepted past this check.
        assertEquals("有效期天数最多为7", host.toast())
        host.type(R.id.add_coupon_validity_day, "5")
        host.click(R.id.add_coupon_save)
        // The day validity now passes, so the next check met is the still-empty commodity choice.
        assertEquals("请选择指定商品", host.toast())

        host.click(R.id.add_coupon_choose_commodity_layout)
        assertTrue(host.top is ChooseCouponCommodityActivity)
        host.clickInRow("法式碎花连衣裙", R.id.live_commodity_choose_layout)
        // The done button's label carries the count of chosen items, here one.
        host.click("完成(1)")
        host.see("1件")
        host.click(R.id.add_coupon_save)

        assertEquals("新增优惠券成功", host.toast())
        val added = Shop.server.records("coupons").first { it.get("name").asString == "围巾立减" }
        // The chosen commodity's id is stored in itemIds.
        assertEquals("30001", added.get("itemIds").asString)
        assertEquals(21, added.get("couponType").asInt)
        assertEquals(5, added.get("limitDays").asInt)
        host.tab("进行中")
        host.see("围巾立减")
    }

    @Test
    fun aCouponWorthMoreThanHalfItsThresholdIsNotCreated() {
        host.fromShop("优惠券")
        host.click("新增")
        host.type(R.id.add_coupon_name, "大额券")
        host.type(R.id.add_coupon_price, "20")
        host.type(R.id.add_coupon_threshold, "30")
        host.click(R.id.add_coupon_save)
        assertEquals("满减折扣率不得大于面值的50%", host.toast())
        assertTrue(seed.calls("api/promotion/coupon/auth/addCoupon").isEmpty())
    }
}
