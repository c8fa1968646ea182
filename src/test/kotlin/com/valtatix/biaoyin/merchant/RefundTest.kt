/*
 * Drives the shop owner's after-sales screens under Robolectric against the seeded data, then
 * reads the refund record back from the seed to check what each action stored. Both tests start
 * with openRequest, which goes from the shop into the list and then into the request's detail, and
 * asserts the screen at each step. The status values asserted are the ones the record must hold
 * after each action.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.supplier.refund.SupplierRefundListActivity
import com.valtatix.biaoyin.ui.supplier.refund.SupplierRefundDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 9: after-sales: the requests by status, one request's detail, approving, confirming the goods, refusing. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class RefundTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * Looks up record 1 of "refunds" in the seed each time it is called, so each assertion reads
     * the record after the action before it.
     */
    private fun refund() = seed.record("refunds", 1)

    /**
     * Fails early if a tap lands on the wrong screen, so later steps never run on the wrong
     * activity.
     */
    private fun openRequest() {
        host.openShop()
        host.click(R.id.after_sale)
        assertTrue(host.top is SupplierRefundListActivity)
        host.clickRow("手工坚果礼盒")
        assertTrue(host.top is SupplierRefundDetailActivity)
    }

    @Test
    fun theOwnerApprovesAReturnThenConfirmsTheGoodsCameBack() {
        openRequest()
        host.see("买家申请退款，待商家处理", "质量问题", "包装破损", "O2024010110003-1")
        host.click("通过申请")
        assertEquals("操作成功", host.toast())
        assertEquals(3, refund().get("returnStatus").asInt)

        // Approving leaves the detail screen, so the same request is opened again from the list to
        // take its next step.
        host.clickRow("手工坚果礼盒")
        host.see("商家通过申请，等待商品寄回")
        host.click("确认商品已寄回")
        host.click("确定")
        assertEquals("操作成功", host.toast())
        assertEquals(15, refund().get("returnStatus").asInt)
        // Once the goods are confirmed, the request leaves the list it was in and shows only under
        // the completed tab.
        assertFalse(host.texts().contains("手工坚果礼盒"))
        host.tab("退款完成")
        host.see("手工坚果礼盒")
    }

    @Test
    fun aRefusalNeedsAReason() {
        openRequest()
        host.click("拒绝申请")
        // Confirming with an empty reason must show a prompt and change nothing; the status is
        // checked only after a reason is typed.
        host.click(R.id.reject_refund_confirm)
        assertEquals("请输入拒绝理由", host.toast())
        host.type(R.id.reject_refund_content, "商品已拆封")
        host.click(R.id.reject_refund_confirm)
        assertEquals("操作成功", host.toast())
        assertEquals(-1, refund().get("returnStatus").asInt)
        assertEquals("商品已拆封", refund().get("checkMessage").asString)
    }
}
