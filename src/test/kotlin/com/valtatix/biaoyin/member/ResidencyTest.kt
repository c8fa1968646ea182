/*
 * Walks a member through opening a shop: the application page, the certification form and its
 * checks, paying an approved record's deposit, and reading a rejected record's reason. The form
 * test ends by reading the supplier record the server created for member 10001. The other two
 * tests add a supplier record before memberTab. The member tab then shows that record's state on
 * request_shop_status, and request_shop_banner leads into the flow.
 */
package com.valtatix.biaoyin.member

import com.valtatix.biaoyin.pickImage
import com.valtatix.biaoyin.FromSeed
import android.Manifest
import android.app.Application
import android.widget.Button
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.ui.member.residency.ApplyResidencyActivity
import com.valtatix.biaoyin.ui.member.residency.ShopCertificationActivity
import com.valtatix.biaoyin.ui.member.residency.ShopCertificationPayActivity
import com.valtatix.biaoyin.ui.member.residency.ShopCertificationProgressActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.i
import stub.server.l
import stub.server.obj
import stub.server.s

/** Job 8: opening a shop: the application, the certification form, the deposit (the payment answers unpaid), the review. */
@RunWith(RobolectricTestRunner::class)
class ResidencyTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * The first supplier record whose mid is 10001, or null while none exists.
     */
    private fun mySupplier() = Shop.server.records("suppliers").firstOrNull { it.l("mid") == 10001L }

    /**
     * Taps an image slot, then answers the picker through host.pickImage with 1004.
     */
    private fun pick(id: Int) {
        host.click(id)
        host.pickImage(1004)
    }

    @Test
    fun theMemberAppliesForAShopWithTheCertificationForm() {
        // Grants camera and storage permissions before any image slot is tapped.
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.memberTab()
        host.click(R.id.request_shop_banner)
        assertTrue(host.top is ApplyResidencyActivity)
        host.click(R.id.member_apply_residency_user_layout)
        // The confirm button stays disabled after the user row alone, and is tapped only once the
        // protocol is ticked.
        assertFalse(host.top.findViewById<Button>(R.id.member_apply_residency_confirm).isEnabled)
        host.click(R.id.member_apply_residency_protocol)
        host.click(R.id.member_apply_residency_confirm)
        assertTrue(host.top is ShopCertificationActivity)

        host.click(R.id.shop_certification_submit)
        // The avatar check comes before the other fields.
        assertEquals("请选择头像", host.toast())
        pick(R.id.shop_certification_avatar_layout)
        host.type(R.id.shop_certification_shop_name, "喵小星的小店")
        // Confirms the shop type picker with its default choice, as the address picker is
        // confirmed later.
        host.click(R.id.shop_certification_shop_type_layout)
        host.click("确定")
        host.type(R.id.shop_certification_slogan, "好物")
        host.click(R.id.shop_certification_submit)
        // A two-character slogan is under the 4 to 120 length the toast names.
        assertEquals("请输入4-120字商家宣传语", host.toast())
        host.type(R.id.shop_certification_slogan, "每日好物推荐")
        host.type(R.id.shop_certification_phone, "13800000001")
        host.type(R.id.shop_certification_email, "miao@example.com")
        pick(R.id.shop_certification_id_card1)
        pick(R.id.shop_certification_id_card2)
        pick(R.id.shop_certification_id_card3)
        host.type(R.id.shop_certification_name, "喵小星")
        host.type(R.id.shop_certification_id_card_number, "330106199001011234")
        host.click(R.id.shop_certification_address_layout)
        host.click("确定")
        host.type(R.id.shop_certification_address_detail, "良睦路2号")
        host.click(R.id.shop_certification_submit)

        host.waitFor { toast() == "商家认证已提交审核" }
        assertEquals("商家认证已提交审核", host.toast())
        val supplier = mySupplier()!!
        // s() reads the status as a string, so the new record's status is compared as "0".
        assertEquals(listOf("喵小星的小店", "0"), listOf(supplier.s("storeName"), supplier.s("status")))
        // The uploaded image and the picked address leave the record with a non-empty frontImg and
        // province.
        assertTrue(supplier.s("frontImg").isNotEmpty() && supplier.s("province").isNotEmpty())
    }

    @Test
    fun anApprovedApplicantPaysTheDepositButThePaymentAnswersUnpaid() {
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // An approved record with a deposit of 500.0, whose state the member tab must show.
        Shop.server.db.add("suppliers", obj("mid" to 10001, "storeName" to "喵小星的小店", "supplierCategoryName" to "服饰",
            "depositPrice" to 500.0, "status" to 1, "auditMessage" to "资料齐全", "createTime" to 0))
        host.memberTab()
        host.waitFor { textOf(R.id.request_shop_status) == "待缴保证金" }
        host.click(R.id.request_shop_banner)
        assertTrue(host.top is ShopCertificationProgressActivity)
        host.see("审核通过")
        host.click("缴纳保证金")
        assertTrue(host.top is ShopCertificationPayActivity)
        assertEquals("喵小星的小店", host.textOf(R.id.member_shop_certification_pay_shop_name))
        host.click(R.id.common_shop_certification_pay_button)
        host.waitFor { toast() == "支付宝支付失败" }
        assertEquals("支付宝支付失败", host.toast())
        // The deposit request sends the record's depositPrice as the text 500.0.
        assertEquals("500.0", Shop.server.lastRequest("api/order/auth/depositRecharge/submitOrder")!!.fields["depositPrice"])
        // The payment failed, so the record keeps status 1, and the pay screen stays on top.
        assertEquals(1, mySupplier()!!.i("status"))
        assertTrue(host.top is ShopCertificationPayActivity)
    }

    @Test
    fun aRejectedApplicationShowsTheReasonAndLeadsBackToTheApplication() {
        // A rejected record, status 2, whose audit message the progress screen must show.
        Shop.server.db.add("suppliers", obj("mid" to 10001, "storeName" to "喵小星的小店", "depositPrice" to 0.0,
            "status" to 2, "auditMessage" to "身份证照片不清晰", "createTime" to 0))
        host.memberTab()
        host.waitFor { textOf(R.id.request_shop_status) == "审核失败" }
        host.click(R.id.request_shop_banner)
        host.see("审核失败")
        host.see("身份证照片不清晰")
        // Resubmitting leads back to the application page, not to the form.
        host.click("重新提交申请")
        assertTrue(host.top is ApplyResidencyActivity)
    }
}
