/*
 * Covers the shop's funds screen: the seeded balance, a day's settlement and its order, the
 * pending settlements tab, and a withdrawal. The withdrawal must lower the header balance and add
 * a record, while an amount above the balance is refused before any apply call.
 */
package com.valtatix.biaoyin.merchant

import com.valtatix.biaoyin.FromSeed
import android.widget.TextView
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalActivity
import com.valtatix.biaoyin.ui.supplier.money.SupplierDaySummaryDetailActivity
import com.valtatix.biaoyin.ui.supplier.money.SupplierMoneyManagerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 10: the shop's funds: balance, daily settlements and their orders, pending settlements, withdrawals. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TALL)
class FundsTest {
    @get:Rule val seed = FromSeed()
    private val host = Host()

    /**
     * Reads the header balance as it is shown, with two decimals.
     */
    private fun balance() = host.top.findViewById<TextView>(R.id.supplier_money_manager_header_balance).text.toString()

    @Test
    fun theOwnerReadsHisSettlementsAndWithdrawsPartOfTheBalance() {
        host.fromShop("金额")
        assertTrue(host.top is SupplierMoneyManagerActivity)
        assertEquals("128.00", balance())
        host.see("星选好物旗舰店", "256.00", "收款笔数：1", "¥128.00")
        host.clickRow("收款笔数：1")
        assertTrue(host.top is SupplierDaySummaryDetailActivity)
        host.see("喵小星", "订单号：O2024010110003-1")
        // Going back returns to the funds screen for the tab checks.
        host.top.onBackPressed()
        host.settle()

        host.tab("等待结算")
        host.see("订单号：O2024010110001-1", "订单号：O2024010110002-1")
        host.click(R.id.supplier_money_manager_header_extract)
        assertTrue(host.top is WithdrawalActivity)
        host.type(R.id.withdrawal_money, "100")
        host.click(R.id.withdrawal_confirm)

        assertEquals("提现申请已提交，将在1-3个工作日到账", host.toast())
        assertTrue(host.top is SupplierMoneyManagerActivity)
        // 128.00 minus the 100 withdrawn gives 28.00.
        assertEquals("28.00", balance())
        host.tab("提现记录")
        host.see("提现人：王星选", "¥100.00")
    }

    @Test
    fun aWithdrawalAboveTheBalanceIsNotSent() {
        host.fromShop("金额")
        host.click(R.id.supplier_money_manager_header_extract)
        host.type(R.id.withdrawal_money, "200")
        host.click(R.id.withdrawal_confirm)
        // 200 is more than the 128.00 balance, so the form refuses it.
        assertEquals("提现金额不得大于128.00元", host.toast())
        assertTrue(seed.calls("api/member/auth/supplierWithdrawOrder/sign/apply").isEmpty())
    }
}
