/*
 * Tests the coupon flows through the UI against the test server: claiming from a commodity or a
 * shop page, listing the member's coupons by status tab, giving one to another member, and using
 * one. held reads the server's memberCoupons records, so each claim or gift is checked where the
 * server keeps it. The seed's records are edited before the screens open, to set up used, expired
 * or over-limit holdings.
 */
package com.valtatix.biaoyin.shop

import com.valtatix.biaoyin.FromSeed
import android.view.View
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.ui.coupon.user.CouponCommodityActivity
import com.valtatix.biaoyin.ui.coupon.user.MineCouponActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Coupons: claimed on a commodity, kept in "my coupons" by status, given to a friend, used. */
@RunWith(RobolectricTestRunner::class)
class CouponTest {
    private val host = Host()

    @get:Rule
    val seed = FromSeed()

    /**
     * Matches both the owner (mid) and the coupon kind, so every copy of one coupon held by one
     * member counts.
     */
    private fun held(couponId: Long, member: Long = 10001) =
        Shop.server.records("memberCoupons").filter { it.get("mid").asLong == member && it.get("couponId").asLong == couponId }

    private fun myCoupons() {
        // fromMine logs member 10001 in and opens the Mine tab's coupon entry.
        host.fromMine(R.id.coupon)
        assertTrue(host.top is MineCouponActivity)
    }

    @Test
    fun aCouponClaimedOnTheCommodityIsUsedOnTheItemsItAppliesTo() {
        host.banner(Banner.TYPE_COMMODITY, "30001")
        host.await("满150减20")
        host.click(R.id.commodity_preferential_layout)
        host.await("连衣裙专享20元券")
        // Claiming must both toast and add exactly one memberCoupons record for coupon 60002.
        host.clickInRow("连衣裙专享20元券", R.id.obtain_coupon_item_get)
        host.awaitToast("领取优惠券成功")
        assertEquals(1, held(60002).size)
        // Its limit is one: the row now says so and takes no more taps.
        host.until({ "no 已领取 tag" }) { host.row("连衣裙专享20元券").findViewById<View>(R.id.obtain_coupon_item_tag).isShown }

        myCoupons()
        // Using the coupon lists only what it applies to: the dress shows, the cream does not.
        host.clickInRow("连衣裙专享20元券", R.id.user_coupon_item_use)
        assertTrue(host.top is CouponCommodityActivity)
        host.await("法式碎花连衣裙")
        assertFalse(host.texts().contains("玻尿酸保湿面霜"))
    }

    @Test
    fun myCouponsAreListedByStatusAndOneIsGivenToAFriend() {
        // Marking 61002 used moves the platform coupon off the to-use tab and onto the used tab.
        seed.record("memberCoupons", 61002).addProperty("used", true)
        // A copy of the first held coupon, renamed and ended a minute ago, is appended to the
        // server's list to fill the expired tab.
        Shop.server.records("memberCoupons").first().deepCopy().apply {
            addProperty("id", 61009); addProperty("name", "过期满50减5"); addProperty("endDate", System.currentTimeMillis() - 60_000)
            Shop.server.db.root.getAsJsonArray("memberCoupons").add(this)
        }
        myCoupons()
        host.await("店铺满100减10")
        assertFalse(host.texts().contains("平台新人券"))
        host.tab("已使用")
        host.await("平台新人券")
        host.tab("已过期")
        host.await("过期满50减5")
        // Back on the to-use tab, where the shop coupon's row has the gift button.
        host.tab("待使用")

        host.clickInRow("店铺满100减10", R.id.user_coupon_item_gifts)
        // Typing a phone number looks the friend up; the name showing proves the lookup answered
        // before confirming.
        host.type(R.id.gifts_coupon_input, "13800000002")
        host.await("星选店长")
        host.click("确定")
        host.awaitToast("转增优惠券成功")
        // The gift moves record 61001 to member 10002 and drops its row from the list.
        assertEquals(10002L, seed.record("memberCoupons", 61001).get("mid").asLong)
        host.awaitGone("店铺满100减10")
    }

    @Test
    fun aClaimBeyondTheLimitAGiftToNobodyAndAGiftOfAPlatformCouponAreRefused() {
        // The buyer holds one of the shop's coupon already and took the second in a live room.
        Shop.server.db.root.getAsJsonArray("memberCoupons").add(seed.record("memberCoupons", 61001).deepCopy().apply { addProperty("id", 61010) })
        // With the extra copy the buyer holds two of coupon 60001, so tapping the shop's coupon
        // hits the limit and the count stays two.
        host.banner(Banner.TYPE_SHOP, "20001")
        host.row("满100\n元可用").performClick()
        host.awaitToast("领取优惠券失败：已达到领取上限")
        assertEquals(2, held(60001).size)

        myCoupons()
        // Platform coupons show no gift button.
        assertFalse(host.row("平台新人券").findViewById<View>(R.id.user_coupon_item_gifts).isShown)
        host.clickInRow("店铺满100减10", R.id.user_coupon_item_gifts)
        // A friend found before no longer counts once the input is cut short.
        host.type(R.id.gifts_coupon_input, "13800000002")
        host.await("星选店长")
        host.type(R.id.gifts_coupon_input, "1380")
        host.click("确定")
        assertEquals("请输入正确的用户ID或手机号", host.toast())
        host.type(R.id.gifts_coupon_input, "99999")
        // Settling lets the lookup of the unknown 99999 finish before confirming, so the refusal
        // follows its answer.
        host.settle()
        host.click("确定")
        assertEquals("请输入正确的用户ID或手机号", host.toast())
        // After both refusals the coupon still belongs to 10001.
        assertEquals(10001L, seed.record("memberCoupons", 61001).get("mid").asLong)
    }
}
