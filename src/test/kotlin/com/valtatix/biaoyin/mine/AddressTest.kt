/*
 * Drives the shipping-address screens as member 10001, who is logged in before each test, and
 * checks the seeded "addresses" records after each step. saved finds a record by its detail line
 * and gives null once that record is deleted. Rows are found by the full region-plus-detail text
 * that the list shows, and the button inside the row is then tapped. Two tests use the list as a
 * chooser: once launched directly, reading its result intent, and once from the order confirmation
 * screen, reading the preview request that follows.
 */
package com.valtatix.biaoyin.mine

import android.content.Intent
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.ui.mine.address.AddressActivity
import com.valtatix.biaoyin.ui.mine.address.AddressListActivity
import com.valtatix.biaoyin.ui.order.OrderConfirmActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.i
import stub.server.s

/** Shipping addresses: the list, adding one with the city picker, editing, the default, deleting, choosing one. */
@RunWith(RobolectricTestRunner::class)
class AddressTest {
    private val host = Host()

    @Before
    fun login() = host.member(10001)

    /**
     * Returns the first record whose address field equals the detail, or null once none matches.
     */
    private fun saved(detail: String) = Shop.server.records("addresses").firstOrNull { it.s("address") == detail }

    @Test
    fun anAddressIsAddedEditedMadeDefaultAndDeleted() {
        host.mainTab(R.id.home_navigation_mine)
        host.click(R.id.address)
        assertTrue(host.top is AddressListActivity)
        host.see("浙江省杭州市西湖区文三路100号3幢501")
        host.tap("添加")
        assertTrue(host.top is AddressActivity)
        host.type(R.id.address_name, "星妈")
        host.type(R.id.address_phone, "13900000009")
        host.click(R.id.address_city_layout)
        // Turns the wheels in order, as each turn refills the next wheel's choices.
        host.pick("浙江省", "杭州市", "西湖区")
        host.tap("确定")
        // The chosen region shows as province, city and district joined by dashes.
        host.see("浙江省-杭州市-西湖区")
        host.type(R.id.address_detail, "文一路5号")
        host.tap("保存")
        assertEquals("保存成功", host.toast())
        assertEquals("西湖区", saved("文一路5号")!!.s("area"))

        // The row is found by its full address, and the edit text inside that row is tapped, not
        // the first edit on the screen.
        host.row("浙江省杭州市西湖区文一路5号").withText("编辑").performClick()
        host.settle()
        // The first text on the screen is the edit title, which shows the form opened in edit
        // mode.
        assertEquals("编辑地址", host.texts().first())
        host.type(R.id.address_detail, "文一路6号")
        host.tap("保存")
        host.row("浙江省杭州市西湖区文一路6号").withText("设为默认").performClick()
        host.settle()
        assertEquals("修改默认地址成功", host.toast())
        assertEquals(1, saved("文一路6号")!!.i("defaultValue"))
        // Making one address the default clears the flag on the old default.
        assertEquals(0, saved("文三路100号3幢501")!!.i("defaultValue"))

        host.row("浙江省杭州市西湖区文一路6号").withText("删除").performClick()
        host.settle()
        host.tap("确定")
        assertNull(saved("文一路6号"))
        // After the new default is deleted, the old address can be made default again.
        host.row("浙江省杭州市西湖区文三路100号3幢501").withText("设为默认").performClick()
        host.settle()
        assertEquals(1, saved("文三路100号3幢501")!!.i("defaultValue"))
    }

    @Test
    fun anOrderChoosesAnAddressFromTheList() {
        // With hasChoose set, the list returns the tapped address as its result and closes.
        val list = host.launch(AddressListActivity::class.java, Intent().putExtra("hasChoose", true))
        host.item("上海市上海市浦东新区世纪大道88号").performClick()
        host.settle()
        assertTrue(list.isFinishing)
        // getAddress reads the chosen address back out of the result intent.
        assertEquals(70002L, AddressListActivity.getAddress(shadowOf(list).resultIntent)!!.addressId)
    }

    @Test
    fun anAddressNeedsItsNameRegionAndDetail() {
        // Counts the requests sent so far, so only those this test sends are checked.
        val sent = Shop.server.requests.size
        host.launch(AddressActivity::class.java)
        host.tap("保存")
        assertEquals("收货人不能为空", host.toast())
        host.type(R.id.address_name, "星妈")
        host.type(R.id.address_phone, "13900000009")
        host.tap("保存")
        assertEquals("请选择地区", host.toast())
        host.click(R.id.address_city_layout)
        // Confirming the picker without turning it still fills the region, so the next check met
        // is the empty detail.
        host.tap("确定")
        host.tap("保存")
        assertEquals("详细地址不能为空", host.toast())
        assertTrue(host.top is AddressActivity)
        // None of the refused saves may send an add-or-update request.
        assertTrue(Shop.server.requests.drop(sent).none { it.path.endsWith("addOrUpdateMemberAddress") })
    }

    @Test
    fun theOrderBeingConfirmedTakesTheAddressChosenInTheList() {
        host.mainTab(R.id.home_navigation_mine)
        host.click(R.id.cart)
        host.see("星选好物旗舰店")
        host.click(R.id.cart_choose_all)
        // Paying for every cart item opens the order confirmation with the default address.
        host.click(R.id.cart_payment)
        assertTrue(host.top is OrderConfirmActivity)
        host.see("浙江省杭州市西湖区文三路100号3幢501")
        host.click(R.id.order_confirm_address_layout)
        assertTrue(host.top is AddressListActivity)
        host.item("上海市上海市浦东新区世纪大道88号").performClick()
        host.settle()
        assertTrue(host.top is OrderConfirmActivity)
        host.see("上海市上海市浦东新区世纪大道88号")
        // Choosing another address sends the preview again with that address's id as a string
        // field.
        assertEquals("70002", Shop.server.lastRequest("api/doc/orderV2/auth/previewOrder")!!.fields["addressId"])
    }
}
