/*
 * Edits the shop's profile on the setting screen and checks the supplier record that the save
 * writes to the seeded server. Pictures are picked through the test helpers and must be stored as
 * uploaded files. The validation test checks that the name is checked before the description and
 * that no update request is sent while either one is empty.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.pickImage
import com.valtatix.biaoyin.FromSeed
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.supplier.ShopSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 2: the shop's profile: name, region, address and description, saved to the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class ShopSettingTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * The owner's supplier record, 20001, which the save updates.
     */
    private fun shop() = seed.record("suppliers", 20001)

    @Test
    fun theOwnerChangesHisShopsAvatarNameAndRegion() {
        grantPictures()
        host.fromShop("设置")
        assertTrue(host.top is ShopSettingActivity)
        host.click(R.id.shop_setting_cover)
        host.pickImage(1004)
        host.type(R.id.shop_setting_name, "星选美学馆")
        host.type(R.id.shop_setting_desc, "每日上新")
        host.click(R.id.shop_setting_choose_city)
        // Confirming without turning the wheels keeps the picker's first choice, which the
        // province assertion below expects.
        host.click("确定")
        host.click(R.id.shop_setting_save)

        assertEquals("保存成功", host.toast())
        assertEquals("星选美学馆", shop().get("storeName").asString)
        assertEquals("每日上新", shop().get("storeDescription").asString)
        assertEquals("北京市", shop().get("province").asString)
        // A picked image is saved as an uploaded file's path, not as the picked source.
        assertTrue(shop().get("headImg").asString.contains("/files/up/"))
        // A successful save closes the setting screen; the message names the screen that is on top
        // if it did not close.
        assertTrue(host.top.javaClass.simpleName, host.top !is ShopSettingActivity)
    }

    @Test
    fun aShopWithoutNameOrDescriptionIsNotSaved() {
        host.fromShop("设置")
        // The name is cleared first, as its check runs before the description's.
        host.type(R.id.shop_setting_name, "")
        host.click(R.id.shop_setting_save)
        assertEquals("请输入店铺名称", host.toast())
        host.type(R.id.shop_setting_name, "星选")
        host.type(R.id.shop_setting_desc, "")
        host.click(R.id.shop_setting_save)
        assertEquals("请输入店铺介绍", host.toast())
        // Neither refused save may have reached the server.
        assertTrue(seed.calls("api/member/supplier/auth/updateSupplier").isEmpty())
    }

    @Test
    fun aBackgroundPickedAfterTheAvatarReplacesTheBackgroundNotTheAvatar() {
        grantPictures()
        host.fromShop("设置")
        host.click(R.id.shop_setting_cover)
        host.pickImage(1004)
        host.click(R.id.shop_setting_choose_background)
        host.pickImage(1004)
        host.click(R.id.shop_setting_save)

        assertEquals("保存成功", host.toast())
        val head = shop().get("headImg").asString
        val bg = shop().get("bgImg").asString
        assertTrue(head, head.contains("/files/up/"))
        assertTrue(bg, bg.contains("/files/up/"))
        // Different stored paths show the second pick went to the background and did not overwrite
        // the avatar.
        assertTrue(head != bg)
    }
}
