/*
 * Drives the after-sales screens against the stub shop server. The refund form is reached from an
 * order's detail, and the refund status page from the after-sales list; the return-logistics,
 * appeal and history pages are reached from the status page. Each test works on a fresh copy of a
 * seeded order, so its rows and records don't clash with the seed. openRefund writes a refund
 * record for such a copy straight into the server store and opens it, so a test can start at any
 * status. toRefundForm and fillReturnWithPicture walk the form instead. Checks read the last
 * request sent and the stored record, not only the screen.
 */
package com.valtatix.biaoyin.mine

import com.valtatix.biaoyin.pickImage
import android.Manifest
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.ui.mine.order.OrderDetailActivity
import com.valtatix.biaoyin.ui.mine.refund.AppealActivity
import com.valtatix.biaoyin.ui.mine.refund.NegotiationDetailActivity
import com.valtatix.biaoyin.ui.mine.refund.RefundActivity
import com.valtatix.biaoyin.ui.mine.refund.RefundListActivity
import com.valtatix.biaoyin.ui.mine.refund.RefundLogisticsActivity
import com.valtatix.biaoyin.ui.mine.refund.RefundStatusActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stub.server.gson
import stub.server.i
import stub.server.objs
import stub.server.s
import stub.server.set
import java.io.File

/** After-sales: applying for a refund, following it (cancel, return logistics, history), the appeal and the list. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RefundTest {
    private val host = Host()

    @Before
    fun login() {
        // Logs in member 10001 and grants the camera and storage permissions used for picking
        // pictures. It then opens the Mine tab, where every helper below starts.
        host.member(10001)
        allow(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        host.mainTab(R.id.home_navigation_mine)
    }

    /** The seeded refund of a copy of its order, moved by the shop to [status]; opened from the after-sales list. */
    private fun openRefund(status: Int): JsonObject {
        // Takes the seeded refund with id 1. first throws if there is none.
        val seed = Shop.server.records("refunds").first { it.l("id") == 1L }
        val no = copyOrder(seed.s("orderNo"))
        // Copies the seed through its JSON text, replacing every occurrence of the seed's order
        // number with the copy's number. Any field that holds that number, not only orderNo, then
        // points at the copy.
        val refund = gson.fromJson(seed.toString().replace(seed.s("orderNo"), no), JsonObject::class.java)
        // The copy doesn't keep the seed's id 1.
        refund["id"] = 0
        refund["returnStatus"] = status
        refund["editTime"] = System.currentTimeMillis()
        Shop.server.db.add("refunds", refund)
        host.click(R.id.order_after_sale)
        assertTrue(host.top is RefundListActivity)
        // The row is matched by the sub-order number taken from the copied record, so this refund
        // opens and not the seed's.
        host.row("订单号：${refund.s("subOrderNo")}").performClick()
        host.settle()
        assertTrue(host.top is RefundStatusActivity)
        return refund
    }

    /**
     * Parses the s value as a double and then truncates it to Long. So both "1" and "1.0" give 1,
     * and "1.9" also gives 1.
     */
    private fun JsonObject.l(key: String) = s(key).toDouble().toLong()

    /** The refund form of a copy of the seeded order; gives the copy's number. */
    private fun toRefundForm(): String {
        // The copy is what the tab lists; the seeded item name then finds its row.
        val no = copyOrder("O2024010110001")
        host.click(R.id.order_wait_send_goods)
        host.item("法式碎花连衣裙").performClick()
        host.settle()
        assertTrue(host.top is OrderDetailActivity)
        host.see("退款")
        host.click(R.id.item_order_commodity_refund)
        assertTrue(host.top is RefundActivity)
        return no
    }

    /** A return for 质量问题 of 100 with one picture, filled in on the refund form. */
    private fun fillReturnWithPicture() {
        host.tap("退货退款")
        host.click(R.id.refund_reason_layout)
        host.choose("质量问题")
        host.type(R.id.refund_price_input, "100")
        host.click(R.id.refund_image1)
        // The picked picture is uploaded only at submit. That is why deleting the cropped file
        // afterwards makes the upload fail in the test below.
        host.pickImage()
    }

    @Test
    fun aReturnWithReasonAmountAndPictureIsAppliedForAndShowsItsStatus() {
        toRefundForm()
        fillReturnWithPicture()
        host.type(R.id.refund_note_input, "袖口开线")
        host.click(R.id.refund_submit)
        // The status page shows only after the server has taken the refund, so the fields read
        // below belong to this submit.
        host.see("退款申请中，等待商家审核")

        assertTrue(host.top is RefundStatusActivity)
        val sent = Shop.server.lastRequest("api/order/auth/refunds")!!.fields
        assertEquals("质量问题", sent["reasonOption"])
        assertEquals("袖口开线", sent["reason"])
        // 2 is the return type sent when return-and-refund is chosen.
        assertEquals("2", sent["returnType"])
        // The amount typed as 100 is sent as the decimal 100.0 inside the serialized sku list.
        assertTrue(sent["skuList"]!!, sent["skuList"]!!.contains("\"actualPrice\":100.0"))
        assertTrue(sent["pics"]!!, sent["pics"]!!.contains("/files/up/"))
    }

    @Test
    fun theFormRefusesAWrongAmountAMissingReasonAndAReturnWithoutPicture() {
        toRefundForm()
        // The checks run in a fixed order: an amount above zero, at most the item's 159.00, a
        // reason, then a picture for a return. Each toast names only the first rule that is
        // broken.
        host.type(R.id.refund_price_input, "0")
        host.click(R.id.refund_submit)
        assertEquals("退款金额必须大于0", host.toast())
        host.type(R.id.refund_price_input, "200")
        host.click(R.id.refund_submit)
        // 200 exceeds this line's maximum of 159.00, while 159 passes and moves on to the reason
        // check.
        assertEquals("退款金额不能大于159.00元", host.toast())
        host.type(R.id.refund_price_input, "159")
        host.click(R.id.refund_submit)
        assertEquals("请选择退款原因", host.toast())
        host.tap("退货退款")
        host.click(R.id.refund_reason_layout)
        host.choose("尺码不合适")
        host.click(R.id.refund_submit)
        // A return needs a picture even when the amount and reason are valid; the form stays open.
        assertEquals("请上传凭证", host.toast())
        assertTrue(host.top is RefundActivity)
    }

    @Test
    fun aReturnWhosePictureFailsToUploadIsNotSent() {
        val no = toRefundForm()
        fillReturnWithPicture()
        // The cropped picture is gone before the submit (its cache was cleared): its upload fails.
        File(SDCardManager.cropImagePath()).listFiles()!!.forEach { it.delete() }
        host.click(R.id.refund_submit)
        host.until { host.toast() != null }
        assertEquals("图片上传失败，请重试", host.toast())
        assertTrue(host.top is RefundActivity)
        // No refund record carries the copy's number, so nothing was sent after the failed upload.
        assertTrue(Shop.server.records("refunds").none { it.s("orderNo") == no })
    }

    @Test
    fun aRefundAppliedForAgainWithoutThePictureAndNoteOfAFailedTrySendsNeither() {
        val no = toRefundForm()
        host.click(R.id.refund_reason_layout)
        host.choose("不想要了")
        host.type(R.id.refund_price_input, "100")
        host.type(R.id.refund_note_input, "不需要了")
        host.click(R.id.refund_image1)
        host.pickImage()
        // Meanwhile the item went into a refund elsewhere: the server refuses this one, once its picture uploaded.
        val line = Shop.server.records("orders").first { it.s("orderNo") == no }.objs("subOrderList")[0].objs("orderItemSkuList")[0]
        // Marks the order's first item line as in refund, so the server refuses. The reference is
        // kept so the line can be set back to 0 below.
        line["orderReturnStatus"] = 1
        host.click(R.id.refund_submit)
        // Waits for this exact toast. The next line shows that the picture had already uploaded
        // when the refusal came.
        host.until { host.toast() == "申请退款失败：该商品已在退款中" }
        assertTrue(Shop.server.lastRequest("api/order/auth/refunds")!!.fields["pics"]!!.contains("/files/up/"))

        // That refund is cancelled; the user takes the picture and the note away and applies again.
        line["orderReturnStatus"] = 0
        // Clearing the picture and emptying the note must drop both from the next request instead
        // of resending the earlier upload.
        host.click(R.id.refund_image_clear1)
        host.type(R.id.refund_note_input, "")
        host.click(R.id.refund_submit)
        host.see("退款申请中，等待商家审核")
        val sent = Shop.server.lastRequest("api/order/auth/refunds")!!.fields
        // With no pictures the list is sent as the text [], and the note as an empty string.
        assertEquals("[]", sent["pics"])
        assertEquals("", sent["reason"])
    }

    @Test
    fun aPendingRefundIsCancelled() {
        // Status 1 opens a refund waiting for the shop's review. Cancelling must set the stored
        // status to 0.
        val refund = openRefund(1)
        host.see("退款申请中，等待商家审核")
        host.tap("撤销申请")
        assertEquals("撤销申请成功", host.toast())
        assertEquals(0, Shop.server.records("refunds").first { it.s("subOrderNo") == refund.s("subOrderNo") }.i("returnStatus"))
    }

    @Test
    fun anAcceptedReturnIsSentBackWithItsLogisticsAndShowsInTheHistory() {
        // Status 3 opens an accepted return, whose page shows the return address.
        val refund = openRefund(3)
        host.see("收货人：星选售后")
        host.tap("我已寄出")
        assertTrue(host.top is RefundLogisticsActivity)
        host.click(R.id.refund_logistics_submit)
        assertEquals("请选择物流公司", host.toast())
        // Confirming the company picker without changing it must store the company code SF, as
        // checked below.
        host.click(R.id.refund_logistics_company)
        host.tap("确定")
        host.type(R.id.refund_logistics_no, "YT5550001")
        host.click(R.id.refund_logistics_submit)
        assertEquals("提交物流信息成功", host.toast())
        assertTrue(host.top is RefundStatusActivity)
        // The return parcel's courier timeline shows on the reloaded status page.
        host.until { host.top.findViewById<View>(R.id.refund_logistics_detail_rv).height > 0 }
        // After the logistics are sent, the return address is no longer shown.
        assertFalse(host.top.findViewById<View>(R.id.refund_address_layout).isShown)
        val saved = Shop.server.records("refunds").first { it.s("subOrderNo") == refund.s("subOrderNo") }
        assertEquals("YT5550001", saved.s("logisticsNo"))
        assertEquals("SF", saved.s("logisticsCompanyCode"))

        host.tap("查看详情")
        assertTrue(host.top is NegotiationDetailActivity)
        host.see("买家已寄回商品")
    }

    @Test
    fun aRejectedRefundIsAppealedWithReasonTextAndPicture() {
        // Status -1 opens a rejected refund, which offers the appeal.
        val refund = openRefund(-1)
        host.see("退款被驳回")
        host.click(R.id.refund_status_appeal)
        assertTrue(host.top is AppealActivity)
        host.click(R.id.appeal_submit)
        assertEquals("请选择申诉原因", host.toast())
        host.click(R.id.appeal_reason)
        host.choose("商家拒绝理由不成立")
        host.type(R.id.appeal_content, "质量问题有照片为证")
        host.click(R.id.appeal_image1)
        host.pickImage()
        host.click(R.id.appeal_submit)
        assertEquals("申诉提交成功", host.toast())
        val appeal = Shop.server.records("refunds").first { it.s("subOrderNo") == refund.s("subOrderNo") }.getAsJsonObject("appeal")
        assertEquals("商家拒绝理由不成立", appeal.s("appealReason"))
        assertTrue(appeal.s("appealPicUrls").contains("/files/up/"))
        // No failure text may be on screen after the submit.
        assertNull(host.texts().firstOrNull { it == "申诉提交失败" })
    }

    @Test
    fun aRejectedRefundCountsDownTheTimeLeftToApplyAgainAndIsEdited() {
        val refund = openRefund(-1)
        // The remaining time is set on the stored record after the page has already opened, so the
        // page is closed and reopened below to load it.
        Shop.server.records("refunds").first { it.s("subOrderNo") == refund.s("subOrderNo") }["firstCheckRefuseSurplusTime"] = 90_061_000L
        host.top.finish()
        host.settle()
        host.row("订单号：${refund.s("subOrderNo")}").performClick()
        host.settle()
        // A lambda, so each call reads the countdown text afresh.
        val left = { host.top.findViewById<TextView>(R.id.refund_countdown).text.toString() }
        // The countdown starts once the status's answer shows: 1 day 1 hour 1 minute 1 second, less the seconds since then.
        host.until { left().contains("秒") }
        val shown = left()
        // Example: read at once, the countdown shows 01天01时01分01秒; after two seconds it shows
        // 01天01时00分59秒. Hence the minutes may be 00 or 01, and the seconds any two digits.
        assertTrue(shown, Regex("01天01时0[01]分\\d\\d秒").containsMatchIn(shown))
        // A text different from the first reading shows that the countdown is ticking.
        host.until { left() != shown }
        host.tap("修改申请")
        assertTrue(host.top is RefundActivity)
        // The edit form opens for the same item as the refund.
        host.see(refund.s("itemName"))
    }
}
