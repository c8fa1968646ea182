/*
 * Runs the member centre flows for members of the FromSeed rule against the stub server: profile,
 * earnings and invite code, the money manager and its tabs, binding an account and withdrawing, a
 * refused withdrawal, and paying to become an anchor. Tests edit a member's record or add rows
 * before memberTab logs in, so the screens read the changed data when they load. Checks read view
 * texts, toasts, the clipboard, the last request for a path, and the server's records after each
 * action.
 */
package com.valtatix.biaoyin.member

import com.valtatix.biaoyin.FromSeed
import android.Manifest
import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.google.android.material.tabs.TabLayout
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.member.OpenAnchorActivity
import com.valtatix.biaoyin.arch.member.data.MoneyManagerActivity
import com.valtatix.biaoyin.ui.member.data.BillActivity
import com.valtatix.biaoyin.ui.pay.PayActivity
import com.valtatix.biaoyin.ui.user.InviteActivity
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalActivity
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalBindActivity
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalFailureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stub.server.now
import stub.server.obj

/** Jobs 1-3, 9, 10: the member centre and its bill, the money manager, withdrawing to Alipay, opening the anchor role. */
@RunWith(RobolectricTestRunner::class)
class MemberCentreTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    @Test
    fun theMemberSeesHisProfileLevelAndEarningsAndCopiesHisInviteCode() {
        host.memberTab()
        // memberTab only waited for the invite code, so this waits until the earnings have been
        // filled in before reading them.
        host.waitFor { textOf(R.id.amount_today) == "36.80" }
        assertTrue(host.texts().containsAll(listOf("喵小星", "邀请码 10001")))
        assertEquals(listOf("36.80", "12.40", "16.80"), listOf(R.id.amount_today, R.id.amount_month, R.id.amount_total).map { host.textOf(it) })
        // A level-10 anchor has no energy value and no shop to switch to; he may apply for one.
        assertEquals(View.GONE, host.top.findViewById<View>(R.id.energy_value).visibility)
        assertEquals(View.GONE, host.top.findViewById<View>(R.id.switch_shop).visibility)
        assertEquals(View.VISIBLE, host.top.findViewById<View>(R.id.request_shop_banner).visibility)

        // The clipboard gets only the id digits, without the label the screen shows beside them.
        host.click(R.id.invite_code)
        val clip = (App.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("10001", clip.getItemAt(0).text.toString())
        // This month's earnings open the monthly bill.
        host.click(R.id.amount_month)
        assertTrue(host.top is BillActivity)
        assertTrue(host.texts().containsAll(listOf("本月收益", "已入账", "未入账")))
    }

    @Test
    fun theMoneyManagerShowsTheAmountsAndTheRevenueOfEachTab() {
        host.memberTab()
        host.click(R.id.money)
        assertTrue(host.top is MoneyManagerActivity)
        // Keyed on the future amount, so the other amounts are read only after the answer is in.
        host.waitFor { textOf(R.id.future_amount) == "20.00" }
        assertEquals("36.80", host.textOf(R.id.today_amount))
        val tabs = host.top.findViewById<TabLayout>(R.id.tab_layout)
        assertEquals(listOf("推广收入", "订单收入", "提现记录"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The first tab shows by default; selecting tab 1 then lists the orders it covers.
        host.see("邀请好友开通主播")
        tabs.getTabAt(1)!!.select()
        host.see("法式碎花连衣裙")
    }

    @Test
    fun theMemberBindsAnAlipayAccountWithAnSmsCodeAndWithdraws() {
        // With presentInfo removed, the member has no bound account, so the first confirm asks for
        // one.
        member(10001).remove("presentInfo")
        host.memberTab()
        host.click(R.id.money)
        host.waitFor { textOf(R.id.available_amount).isNotEmpty() }
        val available = host.textOf(R.id.available_amount).toDouble()
        host.click(R.id.withdraw)
        assertTrue(host.top is WithdrawalActivity)

        host.type(R.id.withdrawal_money, "10")
        host.click(R.id.withdrawal_confirm)
        assertEquals("请绑定支付宝帐号", host.toast())
        host.click(R.id.withdrawal_bind_layout)
        assertTrue(host.top is WithdrawalBindActivity)
        host.click(R.id.withdrawal_bind_save)
        // An empty form fails first on the real-name field.
        assertEquals("请输入真实姓名", host.toast())
        host.type(R.id.withdrawal_bind_name, "喵小星")
        host.type(R.id.withdrawal_bind_account, "miao@example.com")
        // The server never sent this code, so saving fails with the server's message behind the
        // failure prefix.
        host.type(R.id.withdrawal_bind_code, "000000")
        host.click(R.id.withdrawal_bind_save)
        host.waitFor { toast() == "保存失败：验证码错误" }
        assertEquals("保存失败：验证码错误", host.toast())

        host.click(R.id.withdrawal_bind_send_code)
        // Waits for two things: the server has issued a code for the member's phone, and the
        // button shows a countdown ending in s.
        host.waitFor { Shop.server.smsCode("13800000001") != null && textOf(R.id.withdrawal_bind_send_code).endsWith("s") }
        host.type(R.id.withdrawal_bind_code, Shop.server.smsCode("13800000001")!!)
        host.click(R.id.withdrawal_bind_save)
        // Saving returns to the withdrawal screen, which now shows the bound account.
        host.waitFor { top is WithdrawalActivity && textOf(R.id.withdrawal_account) == "miao@example.com" }
        assertEquals("miao@example.com", host.textOf(R.id.withdrawal_account))

        host.type(R.id.withdrawal_money, "10")
        host.click(R.id.withdrawal_confirm)
        host.waitFor { top is MoneyManagerActivity }
        assertEquals("提现申请已提交，将在1-3个工作日到账", host.toast())
        // A delta of 0.0 requires the request's withDrawPrice to parse to exactly 10.
        assertEquals(10.0, Shop.server.lastRequest("api/member/auth/withdrawOrder/sign/apply")!!.fields["withDrawPrice"]!!.toDouble(), 0.0)
        // The money manager reloads the balance. Example: 120.50 available before the withdrawal
        // gives 110.50 after.
        host.waitFor { textOf(R.id.available_amount).toDouble() == available - 10 }
        assertEquals(available - 10, host.textOf(R.id.available_amount).toDouble(), 0.001)
    }

    @Test
    fun aWithdrawalBelowOneYuanOrAboveTheBalanceIsRefused() {
        // The account is bound up front, so the withdrawal screen opens ready to check amounts.
        member(10001).add("presentInfo", obj("name" to "喵小星", "bankcardNo" to "miao@example.com"))
        host.memberTab()
        host.click(R.id.money)
        host.waitFor { textOf(R.id.available_amount).isNotEmpty() }
        host.click(R.id.withdraw)
        host.waitFor { textOf(R.id.withdrawal_account) == "miao@example.com" }
        // Takes the maximum from the prefilled amount, or from the field's hint when the field is
        // empty; the refusal toast quotes that same value.
        val max = host.textOf(R.id.withdrawal_money).ifEmpty { (host.top.findViewById<android.widget.TextView>(R.id.withdrawal_money)).hint.toString() }

        host.type(R.id.withdrawal_money, "0.5")
        host.click(R.id.withdrawal_confirm)
        assertEquals("单笔提现金额不得小于1元", host.toast())
        host.type(R.id.withdrawal_money, "100000")
        // The fee line follows the typed amount, and reads 0.00 for this one.
        assertEquals("提现手续费：0.00元", host.textOf(R.id.withdrawal_service_amount))
        host.click(R.id.withdrawal_confirm)
        assertEquals("提现金额不得大于${max}元", host.toast())
        assertTrue(host.top is WithdrawalActivity)
    }

    @Test
    fun aRefusedWithdrawalOpensItsReasonAndLeadsToRebinding() {
        // A withdrawal row is added for member 10001, and its account text is what identifies the
        // row to tap on the records tab.
        Shop.server.db.add("withdrawals", obj("mid" to 10001, "supplierId" to 0, "amount" to 5.0, "name" to "喵小星",
            "bankcardNo" to "wrong@example.com", "bankName" to "支付宝", "createTime" to now(), "withDrawStatus" to -2, "changeState" to 0))
        host.memberTab()
        host.click(R.id.money)
        // Tab 2 is the third tab, the withdrawal records.
        host.top.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        host.settle()
        host.clickRow("支付宝：wrong@example.com")
        assertTrue(host.top is WithdrawalFailureActivity)
        host.click(R.id.withdrawal_modify_alipay)
        assertTrue(host.top is WithdrawalBindActivity)
    }

    @Test
    fun aPrepareAnchorConfirmsHisInviterAndPaysButThePaymentAnswersUnpaid() {
        shadowOf(App.context as Application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Level 11 is written to the server record before login, so the member tab shows the
        // open_anchor entry.
        host.memberTab(level = 11)
        host.click(R.id.open_anchor)
        assertTrue(host.top is OpenAnchorActivity)
        // The second tap, on OpenAnchorActivity, shows the inviter dialog with the current
        // inviter, 10002.
        host.click(R.id.open_anchor)
        // The invited member confirms his inviter before paying; he changes him to another member, and payment follows.
        assertTrue(host.texts().containsAll(listOf("星选店长", "ID: 10002")))
        host.click(R.id.inviter_confirm_modify)
        assertTrue(host.top is InviteActivity)
        // A code with a letter is refused with a toast before any member is shown.
        host.type(R.id.invite_code, "1000a")
        host.click(R.id.invite_confirm)
        assertEquals("请输入正确的邀请码", host.toast())
        host.type(R.id.invite_code, "10003")
        // Seeing the name shows that the lookup for 10003 returned before the confirm.
        host.see("小鹿主播")
        host.click(R.id.invite_confirm)
        assertTrue(host.top is PayActivity)
        // The confirm writes the new inviter into member 10001's server record.
        assertEquals(10003L, member(10001).get("frdInviteId").asLong)
        host.click(R.id.pay_button)
        // The payment never completes, so the failure toast shows. Yet the order request was sent,
        // and the level stays 11.
        host.waitFor { toast() == "支付宝支付失败" }
        assertEquals("支付宝支付失败", host.toast())
        assertTrue(Shop.server.lastRequest("api/order/auth/virtualOrder/submitOrder") != null)
        assertEquals(11, member(10001).get("level").asInt)
        // Back on the page, the dialog shows the new inviter, whose confirm leads to payment again.
        host.top.onBackPressed()
        host.settle()
        host.click(R.id.open_anchor)
        assertTrue(host.texts().containsAll(listOf("小鹿主播", "ID: 10003")))
        host.click(R.id.inviter_confirm)
        assertTrue(host.top is PayActivity)
    }
}
