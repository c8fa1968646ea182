/*
 * Drives the owner's return-address and freight-template screens through Host. Each test then
 * checks what the screen shows, the toast text and the records kept by Shop.server or seed. Every
 * test opens its screen with fromShop and a dashboard label, and then fills the forms by view id
 * or by visible text. The records helper keeps only rows whose supplierId is 20001, so the row
 * counts ignore rows of any other supplier.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.supplier.address.SupplierAddressEditActivity
import com.valtatix.biaoyin.ui.supplier.address.SupplierAddressListActivity
import com.valtatix.biaoyin.ui.supplier.freight.FreightTemplateListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 5 and 6: the shop's return addresses and freight templates. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class AddressFreightTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * Gson's get returns null for a missing member, so a stored row without supplierId makes
     * asLong throw instead of being skipped.
     */
    private fun records(name: String) = Shop.server.records(name).filter { it.get("supplierId").asLong == 20001L }

    @Test
    fun theOwnerAddsAReturnAddressAndDeletesIt() {
        host.fromShop("地址")
        assertTrue(host.top is SupplierAddressListActivity)
        host.see("杭州仓", "星选售后")
        host.click("添加")
        assertTrue(host.top is SupplierAddressEditActivity)
        host.type(R.id.address_edit_return_name, "上海仓")
        host.type(R.id.address_edit_name, "小王")
        host.type(R.id.address_edit_phone, "13900000000")
        // Opening the city picker and confirming its preset choice is what fills prefecture. That
        // is why the later check only asks for a non-empty value and not a particular region.
        host.click(R.id.address_edit_city_layout)
        host.click("确定")
        host.type(R.id.address_edit_detail, "世纪大道1号")
        host.type(R.id.address_edit_return_note, "工作日收货")
        host.click("保存")

        assertEquals("新增收货地址成功", host.toast())
        assertTrue(host.top is SupplierAddressListActivity)
        host.see("杭州仓", "上海仓", "小王")
        val added = records("returnAddresses").first { it.get("addressName").asString == "上海仓" }
        assertEquals("世纪大道1号", added.get("address").asString)
        assertTrue(added.get("prefecture").asString.isNotEmpty())

        // Deleting takes the list and the store back to the single seeded address.
        host.clickInRow("上海仓", R.id.supplier_address_item_delete)
        host.click("确定")
        assertFalse(host.texts().contains("上海仓"))
        assertEquals(1, records("returnAddresses").size)
    }

    @Test
    fun theOwnerEditsHisReturnAddress() {
        host.fromShop("地址")
        host.clickInRow("杭州仓", R.id.supplier_address_item_edit)
        host.see("编辑收货地址", "星选售后")
        host.type(R.id.address_edit_return_name, "杭州新仓")
        host.click("保存")

        assertEquals("编辑收货地址成功", host.toast())
        host.see("杭州新仓")
        // The edit changes the row with id 1 in place, and the size check confirms that no second
        // row appeared.
        assertEquals("杭州新仓", seed.record("returnAddresses", 1).get("addressName").asString)
        assertEquals(1, records("returnAddresses").size)
    }

    @Test
    fun anAddressWithoutRegionOrNoteIsNotSaved() {
        host.fromShop("地址")
        host.click("添加")
        host.type(R.id.address_edit_return_name, "上海仓")
        host.type(R.id.address_edit_name, "小王")
        host.type(R.id.address_edit_phone, "13900000000")
        // The form checks one thing per save: first the region, then, once region and detail are
        // filled, the return note. The final check proves that neither refusal reached the
        // add-or-update call.
        host.click("保存")
        assertEquals("请选择地区", host.toast())
        host.click(R.id.address_edit_city_layout)
        host.click("确定")
        host.type(R.id.address_edit_detail, "世纪大道1号")
        host.click("保存")
        assertEquals("退货说明不能为空", host.toast())
        assertTrue(seed.calls("api/item/returnAddress/auth/addWithUpdateReturnAddress").isEmpty())
    }

    @Test
    fun theOwnerAddsATemplateWithFreeAndPaidProvinces() {
        host.fromShop("运费模板")
        assertTrue(host.top is FreightTemplateListActivity)
        host.see("全国包邮", "按件计费")
        host.click("添加")
        host.type(R.id.freight_template_edit_name, "江浙皖包邮")
        host.click(R.id.freight_template_edit_free_province)
        host.clickRow("浙江")
        host.clickRow("安徽")
        host.click(R.id.province_multiple_choice_confirm)
        // The label counts the picked rows: 浙江 and 安徽 give 2.
        host.see("已选2个地区")
        host.click(R.id.freight_template_edit_use_pay)
        host.click("保存")
        // Turning on paid regions without choosing any of them stops the save.
        assertEquals("请选择付费地区", host.toast())

        host.click(R.id.freight_template_edit_pay_province)
        // Regions already chosen as free are left out of the paid picker, so 浙江 is no longer
        // offered.
        assertFalse(host.texts().contains("浙江"))
        host.click(R.id.province_multiple_choice_all)
        host.click(R.id.province_multiple_choice_confirm)
        // Select-all takes every row the picker offers, which is 32 here. The stored postageCode
        // later splits into the same 32 entries.
        host.see("已选32个地区")
        // Choosing the by-count type is what the record later shows as chargeType 1, with
        // firstPrice 10.
        host.click(R.id.freight_template_edit_type_number)
        host.type(R.id.freight_template_edit_first_value, "10")
        host.type(R.id.freight_template_edit_multiple_value, "3")
        host.click("保存")

        assertEquals("保存成功", host.toast())
        host.see("江浙皖包邮")
        val added = records("freightTemplates").first { it.get("templateName").asString == "江浙皖包邮" }
        // Free regions are stored as their names joined by commas, in the order they were picked.
        assertEquals("浙江,安徽", added.get("pinkageCode").asString)
        assertEquals(32, added.get("postageCode").asString.split(",").size)
        assertEquals(1, added.get("chargeType").asInt)
        assertEquals(10.0, added.get("firstPrice").asDouble, 0.0)
    }

    @Test
    fun theOwnerTurnsOffTheTemplatesPaidProvinces() {
        // Template 2 is given two paid regions before the screen loads, so its edit form opens
        // with 已选2个地区. Switching paid off must then store an empty postageCode.
        seed.record("freightTemplates", 2).addProperty("postageCode", "新疆,西藏")
        host.fromShop("运费模板")
        host.clickInRow("按件计费", R.id.freight_template_item_edit)
        host.see("已选2个地区")
        host.click(R.id.freight_template_edit_use_pay)
        host.click("保存")
        assertEquals("保存成功", host.toast())
        assertEquals("", seed.record("freightTemplates", 2).get("postageCode").asString)
    }

    @Test
    fun aTemplateInUseIsNotDeleted() {
        host.fromShop("运费模板")
        host.clickInRow("全国包邮", R.id.freight_template_item_delete)
        host.click("确定")
        // The refusal comes back as a toast, and both seeded templates stay stored.
        assertEquals("删除失败：该模板正在被商品使用", host.toast())
        assertEquals(2, records("freightTemplates").size)
    }

    @Test
    fun theOwnerRenamesATemplateAndDeletesItOnceNoCommodityUsesIt() {
        host.fromShop("运费模板")
        host.clickInRow("按件计费", R.id.freight_template_item_edit)
        host.see("编辑运费模板")
        host.type(R.id.freight_template_edit_name, "偏远地区")
        host.click("保存")
        assertEquals("保存成功", host.toast())
        host.see("偏远地区")
        // The rename updates template 2 in place, so the count stays at 2.
        assertEquals("偏远地区", seed.record("freightTemplates", 2).get("templateName").asString)
        assertEquals(2, records("freightTemplates").size)

        // Commodity 30002 is moved onto template 1 before the delete. The delete of the renamed
        // template is then expected to succeed and leave only 全国包邮.
        seed.record("commodities", 30002).addProperty("freightTemplateId", 1)
        host.clickInRow("偏远地区", R.id.freight_template_item_delete)
        host.click("确定")
        assertFalse(host.texts().contains("偏远地区"))
        assertEquals(listOf("全国包邮"), records("freightTemplates").map { it.get("templateName").asString })
    }
}
