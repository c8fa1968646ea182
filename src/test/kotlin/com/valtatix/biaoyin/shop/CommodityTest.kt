package com.valtatix.biaoyin.shop

import com.valtatix.biaoyin.FromSeed
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.allowAsked
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.home.back
import com.valtatix.biaoyin.installWeChat
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.ui.image.GalleryActivity
import com.valtatix.biaoyin.ui.member.live.SpreadAnchorActivity
import com.valtatix.biaoyin.ui.order.OrderConfirmActivity
import com.valtatix.biaoyin.ui.widget.PhotoViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.app.Application
import android.content.Intent

/** The commodity page (a home banner opens it): detail, SKU choice into the cart or an order, gallery, share. */
@RunWith(RobolectricTestRunner::class)
class CommodityTest {
    private val host = Host()

    @get:Rule
    val seed = FromSeed()

    /** The app keeps the share mode it read from the server; the next test starts in the seed's picture mode. */
    @After
    fun restoreShareMode() {
        ShareManager.shareType = ShareManager.TYPE_IMAGE
    }

    private fun openDress() {
        host.banner(Banner.TYPE_COMMODITY, "30001")
        host.await("法式碎花连衣裙")
    }

    // The main screen's pop-up ad may still show beneath, so the SKU sheet is the topmost window that has the quantity.
    private fun quantity() = host.windows().reversed().firstNotNullOf { it.findViewById<TextView>(R.id.quantity_value) }.text.toString()

    @Test
    fun theDetailShowsPriceCouponsServicesShopAndChatsWithTheMerchant() {
        openDress()
        listOf("¥159.00", "¥299.00", "轻盈雪纺，春夏通勤约会皆宜", "满100减10", "满150减20", " · 七天无理由 · 正品保障",
            "星选好物旗舰店", "分享奖\n¥8.00", "下单返\n¥8.00").forEach { host.await(it) }
        host.await("玻尿酸保湿面霜")
        assertEquals(2, host.top.findViewById<RecyclerView>(R.id.commodity_detail_images).adapter!!.itemCount)

        host.click(R.id.commodity_service_layout)
        host.view("签收后7天内，商品完好可无理由退货")
        host.click(R.id.commodity_service_close)
        host.click("客服")
        assertTrue(host.top is ChatActivity)
        host.await("星选好物旗舰店")
    }

    @Test
    fun aChosenSkuAndQuantityGoIntoTheCartAndBuyNowConfirmsTheOrder() {
        openDress()
        host.click(R.id.commodity_member_menu_buy)
        host.await("已选:红,S")
        host.click("M")
        host.click("蓝")
        listOf("已选:蓝,M", "¥169.00", "库存:40").forEach { host.await(it) }
        host.click(R.id.quantity_plus)
        host.click(R.id.commodity_sku_cart)
        host.awaitToast("已添加到购物车")
        val row = Shop.server.records("cart").single { it.get("itemSkuId").asLong == 40003L }
        assertEquals(2, row.get("buyNum").asInt)

        host.click(R.id.commodity_member_menu_buy)
        host.await("已选:红,S")
        host.click(R.id.commodity_sku_buy)
        assertTrue(host.top is OrderConfirmActivity)
        host.await("红,S")
        host.view("x1")
    }

    @Test
    fun theQuantityStopsAtTheLimitAndAStockGoneMeanwhileIsRefused() {
        openDress()
        host.click(R.id.commodity_member_menu_buy)
        host.await("库存:50")
        repeat(6) { host.click(R.id.quantity_plus) }
        assertEquals("5", quantity())
        repeat(5) { host.click(R.id.quantity_less) }
        assertEquals("1", quantity())

        // Another buyer took the last ones while this page was open.
        seed.record("commodities", 30001).getAsJsonArray("skus")[0].asJsonObject.addProperty("storageNum", 1)
        host.click(R.id.quantity_plus)
        host.click(R.id.commodity_sku_cart)
        host.awaitToast("添加到购物车失败：库存不足")
        assertTrue(Shop.server.records("cart").none { it.get("itemSkuId").asLong == 40001L })
    }

    @Test
    fun aLimitOfOneKeepsTheQuantityAtOne() {
        seed.record("commodities", 30001).addProperty("maxBuyNum", 1)
        openDress()
        host.click(R.id.commodity_member_menu_buy)
        host.await("库存:50")
        host.click(R.id.quantity_plus)
        assertEquals("1", quantity())
    }

    @Test
    fun aDetailImageOpensTheGalleryWhichSavesTheImageOnLongPress() {
        allowPermissions()
        openDress()
        val images = host.top.findViewById<RecyclerView>(R.id.commodity_detail_images)
        images.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.commodity_detail_image).performClick()
        host.settle()
        assertTrue(host.top is GalleryActivity)
        val pager = host.top.findViewById<PhotoViewPager>(R.id.gallery_vp)
        assertEquals(1, pager.currentItem)
        assertEquals(2, pager.adapter!!.count)

        host.longPress((0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX })
        host.view("下载图片到本地？")
        host.click("确定")
        host.awaitToast("保存成功")
    }

    @Test
    fun sharingTheCommodityRendersThePosterForWeChat() {
        openDress()
        host.click(R.id.commodity_member_menu_share)
        // Android asks for storage first; once it is allowed, the share dialog opens.
        host.allowAsked()
        listOf("朋友圈", "微信好友", "小程序", "保存图片").forEach { host.await(it) }
        host.click("微信好友")
        // The OpenSDK finds no WeChat on this device.
        host.awaitToast("您还没安装微信,请下载微信后再试!")
        assertEquals("30001", seed.sent("api/doc/miniProgram/auth/getShareMiniProgramInfo")!!["objectId"])
    }

    @Test
    fun theShopsPosterIsSavedAndTheAnchorsQrCodeGoesToWeChat() {
        host.banner(Banner.TYPE_SHOP, "20001")
        host.await("精选服饰、美妆与零食，品质好物每日上新")
        host.click(R.id.shop_header_share)
        host.click("保存图片")
        // The share dialog asks Android for storage; once it is allowed, the poster is saved.
        host.allowAsked()
        host.awaitToast("保存成功")

        SpreadAnchorActivity.start(host.top)
        host.settle()
        host.click(R.id.spread_anchor_button)
        host.click("二维码")
        host.awaitToast("您还没安装微信,请下载微信后再试!")
    }

    /** The web page WeChat is handed, once the share (it loads the cover off the main thread) reaches it. */
    private fun weChatPage(): String? {
        var sent: Intent? = null
        host.until({ "nothing sent to WeChat" }) {
            sent = generateSequence { shadowOf(App.context as Application).nextStartedActivity }
                .lastOrNull { it.component?.packageName == "com.tencent.mm" } ?: sent
            sent != null
        }
        return sent!!.getStringExtra("_wxwebpageobject_webpageUrl")
    }

    @Test
    fun inLinkModeTheShopAndTheCommodityGoToWeChatAsTheShareLink() {
        installWeChat()
        allowPermissions()
        openDress()
        // The server switches sharing to link mode; the app reads it on the main screen's next start.
        Shop.server.db.root.getAsJsonObject("config").getAsJsonObject("share").addProperty("type", "h5")
        App.isAppConfigInitSuccess = false
        host.banner(Banner.TYPE_SHOP, "20001")
        host.await("精选服饰、美妆与零食，品质好物每日上新")
        host.click(R.id.shop_header_share)
        host.click("微信好友")
        assertEquals("${Shop.server.baseUrl}h5/", weChatPage())

        // The dress page, opened before, still offers its share.
        host.back()
        host.back()
        host.await("法式碎花连衣裙")
        host.click(R.id.commodity_member_menu_share)
        host.click("微信好友")
        assertEquals("${Shop.server.baseUrl}h5/", weChatPage())
    }
}
