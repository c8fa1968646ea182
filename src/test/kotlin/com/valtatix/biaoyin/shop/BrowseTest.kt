package com.valtatix.biaoyin.shop

import com.valtatix.biaoyin.FromSeed
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.CommodityCategory
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.category.CommodityCategoryDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Browsing from the home screen's banners and modules: the category browser and a shop's page. */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {
    private val host = Host()

    @get:Rule
    val seed = FromSeed()

    /** The commodity names of the pager's page [index], in the list's order (none while it loads). */
    private fun page(index: Int): List<String> {
        val pages = host.top.findViewById<ViewPager2>(R.id.shop_vp).getChildAt(0) as RecyclerView
        val list = pages.findViewHolderForAdapterPosition(index)?.itemView?.findViewById<RecyclerView>(R.id.shop_commodity_list)
        return list?.items<Commodity>()?.map { it.name } ?: emptyList()
    }

    private fun View.holds(cls: Class<*>): Boolean =
        cls.isInstance(this) || (this as? ViewGroup)?.let { g -> (0 until g.childCount).any { g.getChildAt(it).holds(cls) } } == true

    private fun sorted(tab: String, index: Int, vararg names: String) {
        host.tab(tab)
        host.until({ "$tab: ${page(index)}" }) { page(index) == names.toList() }
    }

    @Test
    fun theCategoryIndexLeadsToAChildCategoryAndItsItems() {
        host.banner(Banner.TYPE_COMMODITY_CATEGORY, "")
        host.await("女装")
        val index = host.top.findViewById<RecyclerView>(R.id.commodity_category_left)
        assertEquals(listOf("服饰", "美妆", "食品"), index.items<CommodityCategory>().map { it.name })
        index.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        host.settle()
        host.row("护肤").performClick()
        host.settle()

        assertTrue(host.top is CommodityCategoryDetailActivity)
        listOf("美妆", "护肤", "彩妆").forEach { host.await(it) }
        // Recreated from its saved state (as after a rotation), it shows its tabs and items again.
        host.recreate()
        listOf("美妆", "护肤", "彩妆").forEach { host.await(it) }
        host.row("玻尿酸保湿面霜").performClick()
        host.settle()
        assertTrue(host.top is CommodityActivity)
        host.await("深层补水，温和不刺激")
        // Its banner: the video first, then the picture.
        assertEquals("2", host.top.findViewById<TextView>(R.id.commodity_banner_size).text)
        assertTrue(host.top.findViewById<View>(R.id.commodity_banner).holds(StandardGSYVideoPlayer::class.java))
    }

    @Test
    fun theShopShowsItsHeaderACouponToClaimAndItsCommoditiesSortedThreeWays() {
        host.banner(Banner.TYPE_SHOP, "20001")
        listOf("星选好物旗舰店", "浙江省杭州市余杭区仓前街道良睦路1号", "精选服饰、美妆与零食，品质好物每日上新").forEach { host.await(it) }
        // 综合 by sales, 上新 by time on sale, 价格 from the lowest.
        sorted("综合", 0, "手工坚果礼盒", "法式碎花连衣裙", "玻尿酸保湿面霜")
        sorted("上新", 1, "玻尿酸保湿面霜", "法式碎花连衣裙", "手工坚果礼盒")
        sorted("价格", 2, "手工坚果礼盒", "玻尿酸保湿面霜", "法式碎花连衣裙")
        // Tapping 价格 again sorts from the highest price, and once more from the lowest again.
        sorted("价格", 2, "法式碎花连衣裙", "玻尿酸保湿面霜", "手工坚果礼盒")
        sorted("价格", 2, "手工坚果礼盒", "玻尿酸保湿面霜", "法式碎花连衣裙")

        host.row("满100\n元可用").performClick()
        host.awaitToast("领取优惠券成功")
        assertEquals(2, Shop.server.records("memberCoupons").count { it.get("mid").asLong == 10001L && it.get("couponId").asLong == 60001L })
    }
}
