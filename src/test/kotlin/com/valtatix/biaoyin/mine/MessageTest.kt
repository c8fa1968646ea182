/*
 * Drives the Message tab as member 10001, who is logged in before each test. The notice and
 * transaction lists are opened one after another, and back() closes each before the next one
 * opens. The chat test puts an incoming text into the messaging manager, then follows it through
 * the tab's unread count, the chat screen, a reply and a long-press delete. The last test copies a
 * seeded order onto another supplier and checks which customer-service group the order's help
 * button opens.
 */
package com.valtatix.biaoyin.mine

import android.widget.EditText
import com.qiyukf.unicorn.api.Unicorn
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageManager
import com.valtatix.biaoyin.Host
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.Shop
import com.valtatix.biaoyin.viewsOf
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.ui.message.MessageActivity
import com.valtatix.biaoyin.ui.message.transaction.TransactionActivity
import com.valtatix.biaoyin.ui.message.transaction.TransactionDetailActivity
import com.valtatix.biaoyin.ui.mine.order.OrderDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.objs
import stub.server.s
import stub.server.set

/** The Message tab: notices by type, transaction messages, one-to-one chats; and customer service from an order. */
@RunWith(RobolectricTestRunner::class)
class MessageTest {
    private val host = Host()

    @Before
    fun login() = host.member(10001)

    /**
     * Finishes the top screen and settles, so the tab under it is on top again.
     */
    private fun back() {
        host.top.finish()
        host.settle()
    }

    @Test
    fun theNoticesAndTheTransactionMessagesList() {
        host.mainTab(R.id.home_navigation_message)
        host.click(R.id.menu_system_layout)
        assertTrue(host.top is MessageActivity)
        host.see("平台将于本周日凌晨2点进行系统维护。")
        back()
        host.click(R.id.menu_earnings_notice_layout)
        host.see("您的分享收益16.80元已到账。")
        // On failure, the message lists every text shown.
        assertTrue(host.texts().toString(), host.texts().contains("收益通知"))
        back()
        host.click(R.id.menu_transaction_layout)
        assertTrue(host.top is TransactionActivity)
        host.row("你购买的【玻尿酸保湿面霜】").performClick()
        host.settle()
        assertTrue(host.top is TransactionDetailActivity)
        host.see("顺丰速运: SF1234567890")
    }

    @Test
    fun aMerchantsMessageShowsInTheTabIsAnsweredInTheChatAndDeleted() {
        host.mainTab(R.id.home_navigation_message)
        // Hands the messaging manager a text from user 10002 as if it had just arrived.
        V2TIMMessageManager.deliver(V2TIMMessage().apply {
            userID = "10002"
            sender = "10002"
            elemType = V2TIMMessage.V2TIM_ELEM_TYPE_TEXT
            textElem.text = "亲，您的面霜已发货"
        })
        host.settle()
        val row = host.item("亲，您的面霜已发货")
        // The unread count of 1 shows inside that conversation's row.
        assertTrue(host.texts().toString(), runCatching { row.withText("1") }.isSuccess)
        // The conversation shows today's date in the yyyy-MM-dd form.
        assertTrue(host.texts().any { it.startsWith(System.currentTimeMillis().format("yyyy-MM-dd")) })
        row.performClick()
        host.settle()
        assertTrue(host.top is ChatActivity)
        host.see("亲，您的面霜已发货")
        // single() fails unless the chat screen has exactly one text box.
        host.top.window.decorView.viewsOf<EditText>().single().setText("收到啦，谢谢")
        host.tap("发送")
        host.see("收到啦，谢谢")
        back()

        val again = host.item("收到啦，谢谢")
        // Opening the chat clears the unread count.
        assertTrue(runCatching { again.withText("1") }.isFailure)
        // A long press asks for confirmation before the conversation is removed.
        again.performLongClick()
        host.settle()
        host.tap("确定")
        assertTrue(host.texts().none { it == "收到啦，谢谢" })
    }

    @Test
    fun anOrderOfTheSelfOperatedShopOpensCustomerService() {
        // A fresh copy of the order lets this test change its supplier without touching the seeded
        // order.
        val no = copyOrder("O2024010110001")
        // Every sub-order is set to supplierId 2639585, the supplier the test treats as the
        // self-operated shop.
        Shop.server.records("orders").first { it.s("orderNo") == no }.objs("subOrderList").forEach { it["supplierId"] = 2639585 }
        host.mainTab(R.id.home_navigation_mine)
        host.click(R.id.order_wait_send_goods)
        host.item("法式碎花连衣裙").performClick()
        host.settle()
        assertTrue(host.top is OrderDetailActivity)
        host.see("待发货")
        host.click(R.id.mine_order_detail_help)
        // Help keeps the order detail on top while customer service opens; Unicorn.opened holds
        // the session that was opened, and its group is checked.
        assertTrue(host.top is OrderDetailActivity)
        assertEquals(398845798L, Unicorn.opened!!.second!!.groupId)
    }
}
