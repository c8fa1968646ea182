/*
 * Exercises commodity management through Host. It covers shelving and deleting from the list,
 * publishing a commodity across the add, detail, freight-template and category screens, redefining
 * SKUs on the spec screen, and the add form's refusal order. Results are read from the stored
 * commodity records, from toasts and from visible text. Picture steps need grantPictures before a
 * picker opens, and the picked image comes back through pickImage with request code 1004.
 */
package com.valtatix.biaoyin.merchant

import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.pickImage
import com.valtatix.biaoyin.FromSeed
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.supplier.address.SupplierAddressListActivity
import com.valtatix.biaoyin.ui.supplier.commodity.AddCommodityActivity
import com.valtatix.biaoyin.ui.supplier.commodity.AddCommodityDetailActivity
import com.valtatix.biaoyin.ui.supplier.commodity.CommodityManagerActivity
import com.valtatix.biaoyin.ui.supplier.freight.FreightTemplateListActivity
import com.valtatix.biaoyin.ui.supplier.spec.CommoditySpecActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 3 and 4: the shop's commodities on and off the shelf, deleted, published and edited with their SKUs. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class CommodityTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * Reads a stored commodity by its id from the seed store.
     */
    private fun item(id: Long) = seed.record("commodities", id)

    @Test
    fun theOwnerTakesACommodityOffTheShelfPutsItBackAndDeletesAnother() {
        host.fromShop("商品管理")
        assertTrue(host.top is CommodityManagerActivity)
        host.see("法式碎花连衣裙", "手工坚果礼盒")
        // The list opens on the shelved tab, so 云南古树普洱茶 only appears under 已下架, where it is later
        // put back up.
        assertFalse(host.texts().contains("云南古树普洱茶"))

        host.clickInRow("法式碎花连衣裙", R.id.commodity_edit_item_menu_down)
        host.click("确定")
        // Taking a commodity down sets shelfGood to false and removes its row from the tab being
        // shown.
        assertFalse(item(30001).get("shelfGood").asBoolean)
        assertFalse(host.texts().contains("法式碎花连衣裙"))

        host.tab("已下架")
        host.clickInRow("云南古树普洱茶", R.id.commodity_edit_item_menu_up)
        host.click("确定")
        assertTrue(item(30004).get("shelfGood").asBoolean)

        // The commodity taken down earlier is now found on the 已下架 tab, which is still open.
        host.clickInRow("法式碎花连衣裙", R.id.commodity_edit_item_menu_delete)
        host.click("确定")
        // Deleting only sets displayGood to false; the record itself can still be read by its id.
        assertFalse(item(30001).get("displayGood").asBoolean)
        assertFalse(host.texts().contains("法式碎花连衣裙"))
    }

    @Test
    fun theOwnerPublishesACommodityWithPicturesDetailFreightAndCategory() {
        grantPictures()
        host.fromShop("商品管理")
        host.click("添加")
        assertTrue(host.top is AddCommodityActivity)
        // The add tile opens the system picker, which answers 1004.
        host.top.findViewById<RecyclerView>(R.id.commodity_add_cover_list).getChildAt(0).performClick()
        // The started intent is peeked before settle and pickImage, so the check sees the picker
        // request itself.
        assertEquals(1004, shadowOf(host.top).peekNextStartedActivityForResult()?.requestCode)
        host.settle()
        host.pickImage(1004)
        host.type(R.id.commodity_add_title, "真丝围巾")
        host.type(R.id.commodity_add_market_price, "199")
        host.type(R.id.commodity_add_sell_price, "129")
        host.type(R.id.commodity_add_commission, "10")
        host.type(R.id.commodity_add_commission_anchor, "5")
        host.type(R.id.commodity_add_inventory, "40")
        host.type(R.id.commodity_add_max_count, "3")

        host.click(R.id.commodity_add_detail)
        assertTrue(host.top is AddCommodityDetailActivity)
        host.clickItem(R.id.commodity_add_detail_cover_list)
        host.pickImage(1004)
        host.type(R.id.commodity_add_detail_content, "桑蚕丝")
        host.click("确定")
        // The detail screen returns to the add form, where the picture count is shown as a label.
        assertEquals("已选1张图片", host.view("已选1张图片").let { (it as android.widget.TextView).text.toString() })

        host.click(R.id.commodity_add_freight_template)
        assertTrue(host.top is FreightTemplateListActivity)
        // Picking 按件计费 returns to the add form, and the stored freightTemplateId is 2.
        host.clickRow("按件计费")
        host.click(R.id.commodity_add_category)
        // Confirming the category picker without changing it stores supplierCategoryId2 as 11.
        host.click("确定")
        host.click("添加")

        assertEquals("添加商品成功", host.toast())
        assertTrue(host.top is CommodityManagerActivity)
        val added = seed.record("commodities", 30005)
        assertEquals("真丝围巾", added.get("name").asString)
        assertEquals(2L, added.get("freightTemplateId").asLong)
        // No address is picked on this path, yet the record carries returnAddressId 1, the seeded
        // 杭州仓 row.
        assertEquals(1L, added.get("returnAddressId").asLong)
        assertEquals(11L, added.get("supplierCategoryId2").asLong)
        assertEquals("桑蚕丝", added.get("itemDetail").asString)
        // An upload path in picUrl shows that the picked image was uploaded before the add call
        // was made.
        assertTrue(added.get("picUrl").asString.contains("/files/up/"))
        assertEquals(40, added.getAsJsonArray("skus")[0].asJsonObject.get("storageNum").asInt)
    }

    @Test
    fun theOwnerRedefinesACommoditysSkusAndSavesIt() {
        host.fromShop("商品管理")
        host.clickInRow("法式碎花连衣裙", R.id.commodity_edit_item_menu_edit)
        host.see("编辑商品")
        host.click(R.id.commodity_add_spec)
        assertTrue(host.top is CommoditySpecActivity)
        // The spec screen loads the existing values joined with commas.
        assertEquals("红,蓝", host.top.findViewById<android.widget.EditText>(R.id.commodity_spec1).text.toString())
        host.type(R.id.commodity_spec1, "白")
        // A full-width comma also separates values, so 白 crossed with L and XL gives the two SKUs
        // 白,L and 白,XL.
        host.type(R.id.commodity_spec2, "L，XL")
        host.click(R.id.commodity_spec_confirm)
        host.see("白,L", "白,XL")
        host.click("添加")
        host.click(R.id.commodity_add_address)
        assertTrue(host.top is SupplierAddressListActivity)
        host.clickRow("杭州仓")
        host.see("杭州仓")
        host.click("保存")

        assertEquals("编辑商品成功", host.toast())
        val skus = item(30001).getAsJsonArray("skus").map { it.asJsonObject }
        assertEquals(setOf("白,L", "白,XL"), skus.map { it.get("skuValue").asString }.toSet())
        assertEquals(200, item(30001).get("storageNum").asInt)
    }

    @Test
    fun aCommodityMissingItsTitlePicturesOrPricesIsNotSent() {
        host.fromShop("商品管理")
        host.click("添加")
        // The form refuses one missing field per tap, in this order: name, pictures, market price,
        // commission range, then detail. Only after all of them are passed would addItemFull be
        // called.
        host.click("添加")
        assertEquals("商品名称不能为空", host.toast())
        host.type(R.id.commodity_add_title, "真丝围巾")
        host.click("添加")
        assertEquals("请选择商品图片", host.toast())
        grantPictures()
        host.clickItem(R.id.commodity_add_cover_list)
        host.pickImage(1004)
        host.click("添加")
        assertEquals("请输入市场价格", host.toast())
        host.type(R.id.commodity_add_market_price, "199")
        host.type(R.id.commodity_add_sell_price, "129")
        // 60 is outside the 0 to 50 range named in the refusal.
        host.type(R.id.commodity_add_commission, "60")
        host.click("添加")
        assertEquals("请输入合法的佣金（范围：0-50）", host.toast())
        host.type(R.id.commodity_add_commission, "10")
        host.click("添加")
        assertEquals("未设置商品详情", host.toast())
        assertTrue(seed.calls("api/item/item/auth/addItemFull").isEmpty())
    }
}
