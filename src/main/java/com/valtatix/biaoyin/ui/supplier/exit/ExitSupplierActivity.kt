/*
 * Shows a supplier's exit-shop checklist and drives the steps toward leaving. Each time the screen
 * starts, the code fetches the pending-task record, stores it in detail, and setupUI draws one row
 * per blocking item. Each row shows either a finished marker or a process link that opens the
 * screen where that item is handled. The submit button follows the record's isMeetConditions flag
 * and opens an agreement dialog that leads to the deposit withdrawal screen. The public-notice
 * toggle checks the same counts on the device, confirms through a dialog, sends the flipped flag,
 * and then updates detail and two views in place.
 */
package com.valtatix.biaoyin.ui.supplier.exit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.supplier.refund.SupplierRefundListActivity
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.data.model.SupplierPendingTask
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.PendingTaskResponse
import com.valtatix.biaoyin.data.source.remote.QuerySupplierWithdrawalAmountResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.start
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalActivity
import com.valtatix.biaoyin.ui.supplier.commodity.CommodityManagerActivity
import com.valtatix.biaoyin.ui.supplier.money.SupplierMoneyManagerActivity
import com.valtatix.biaoyin.ui.supplier.order.SupplierOrderActivity

class ExitSupplierActivity : AppBaseActivity() {

    /**
     * Null until a query succeeds. setupUI and every click handler read it, and
     * updateShopPublicStatus changes its publish fields in place.
     */
    private var detail: SupplierPendingTask? = null

    companion object {

        /**
         * These companion fields are shared by all instances. start() writes them before
         * launching, and the settlement row later passes them on.
         */
        var shopName: String = ""
        var shopCover: String = ""

        /**
         * A null name or cover is stored as "", so later readers never see null.
         */
        fun start(context: Context, shopName : String?, shopCover : String?) {
            this.shopName = shopName ?: ""
            this.shopCover = shopCover ?: ""
            context.startActivity(Intent(context, ExitSupplierActivity::class.java))
        }

    }


    override fun layout(): Int {
        return R.layout.mx_activity_exit_supplier
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    /**
     * The query runs on every onStart, not only once. Returning from a process screen therefore
     * refetches the counts and redraws the rows.
     */
    override fun onStart() {
        super.onStart()
        queryPendingTask()
    }

    private fun queryPendingTask() {
        SupplierApi.get().queryPendingTask(object : ApiCallback<PendingTaskResponse>() {
            override fun onSuccess(t: PendingTaskResponse?) {
                super.onSuccess(t)
                // A null response or a missing depositTaskVO returns early, leaving the previous
                // detail and views as they were.
                val task = t?.depositTaskVO ?: return
                detail = task
                setupUI()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询退店信息失败：$msg")
            }
        })
    }

    private fun setupUI() {
        // The callback can arrive after the activity is destroyed; this check stops it from
        // touching views then.
        if (isDestroy()) return
        val task = detail ?: return

        // Only the server's isMeetConditions flag decides this; the counts below do not affect it.
        val cant = !task.isMeetConditions

        // request
        val request = findViewById<Button>(R.id.exit_supplier_request)
        (if (cant) request.disable() else request.enable())
            .setOnClickListener { showExitSupplierAgreement() }

        // status
        findViewById<ImageView>(R.id.exit_supplier_status_icon).setImageResource(
            if (cant) R.drawable.mx_exit_supplier_status_pending else R.drawable.mx_exit_supplier_status_ok
        )
        // The step icon and both status texts switch on the same cant flag as the button.
        findViewById<ImageView>(R.id.exit_supplier_step_icon).setImageResource(
            if (cant) R.drawable.ic_mx_exit_supplier_step1 else R.drawable.ic_mx_exit_supplier_step2
        )
        findViewById<TextView>(R.id.exit_supplier_status_label)
            .setText(if (cant) "暂时无法进行退店处理" else "符合退店条件")
        findViewById<TextView>(R.id.exit_supplier_status_hint)
            .setText(if (cant) "您的账户不符合退店要求，请谨慎处理完毕以下任务后方可申请" else "")

        // down product
        val downProduct = task.shelfGoodsNum > 0
        // Each row below follows the same pattern: a count above zero shows the count in the hint,
        // hides the finish marker and shows the process link. For example, shelfGoodsNum = 3 shows
        // "您存在3个上架中的产品" with the link visible, while 0 shows the finish marker.
        findViewById<TextView>(R.id.exit_supplier_down_product_hint)
            .setText(if (downProduct) "您存在${task.shelfGoodsNum}个上架中的产品" else "暂无上架产品")
        findViewById<TextView>(R.id.exit_supplier_down_product_finish)
            .also { if (downProduct) it.gone() else it.visible() }
        findViewById<TextView>(R.id.exit_supplier_down_product_process)
            .apply {
                if (downProduct) visible() else gone()
                // The listener is attached whether or not the link is visible; a gone view
                // receives no clicks, so it only fires while the row is pending.
                setOnClickListener { onDownProduct() }
            }

        // order
        val order = task.waitingDeliveredOrderNum > 0 || task.waitingReceivedOrderNum > 0
        // Two counts feed one row. With 0 undelivered and 2 awaiting receipt the row is still
        // pending, and the hint shows both numbers.
        findViewById<TextView>(R.id.exit_supplier_order_hint)
            .setText(if (order) "您存在${task.waitingDeliveredOrderNum}个未发货订单，${task.waitingReceivedOrderNum}个待收货订单" else "暂无待完成订单")
        findViewById<TextView>(R.id.exit_supplier_order_finish)
            .also { if (order) it.gone() else it.visible() }
        findViewById<TextView>(R.id.exit_supplier_order_process)
            .apply {
                if (order) visible() else gone()
                setOnClickListener { onProcessOrder() }
            }

        // service order
        val serviceOrder = task.afterSalesOrderNum > 0
        findViewById<TextView>(R.id.exit_supplier_service_hint)
            .setText(if (serviceOrder) "您存在${task.afterSalesOrderNum}个用户售后未处理订单" else "暂无售后订单")
        findViewById<TextView>(R.id.exit_supplier_service_finish)
            .also { if (serviceOrder) it.gone() else it.visible() }
        findViewById<TextView>(R.id.exit_supplier_service_process)
            .apply {
                if (serviceOrder) visible() else gone()
                setOnClickListener { onProcessAfterSalesOrder() }
            }

        // money settlement
        val moneySettlement = task.waitingSettlementPrice > 0
        // Only whether the amount is positive matters here; the hint never shows the amount
        // itself.
        findViewById<TextView>(R.id.exit_supplier_money_settlement_hint)
            .setText(if (moneySettlement) "当前账户存在待结算资金" else "暂无异常资金现象")
        findViewById<TextView>(R.id.exit_supplier_money_settlement_finish)
            .also { if (moneySettlement) it.gone() else it.visible() }
        findViewById<TextView>(R.id.exit_supplier_money_settlement_process)
            .apply {
                if (moneySettlement) visible() else gone()
                setOnClickListener { onProcessWaitingSettlementMoney() }
            }

        // withdrawal
        val withdrawal = task.waitingWithdrawPrice > 0
        findViewById<TextView>(R.id.exit_supplier_withdrawal_hint)
            .setText(if (withdrawal) "当前账户存在资金，请提现" else "当前账户暂无可提现资金")
        findViewById<TextView>(R.id.exit_supplier_withdrawal_finish)
            .also { if (withdrawal) it.gone() else it.visible() }
        findViewById<TextView>(R.id.exit_supplier_withdrawal_process)
            .apply {
                if (withdrawal) visible() else gone()
                setOnClickListener { onProcessWaitingWithdrawMoney() }
            }

        // public
        val public = detail?.publishFlag ?: false
        // A missing detail counts as not published with 0 days. With publishFlag true and 4 days
        // left, the hint stays on the 15-day notice and the button reads "退店公示剩余4天". Only at 0
        // days or fewer does the hint say the period is complete.
        val leaveDays = detail?.publishLeaveDays ?: 0
        findViewById<TextView>(R.id.exit_supplier_public_hint)
            .setText(if (public && (leaveDays <= 0)) "已满15天" else "开启后，需要公示15天")
        findViewById<ImageView>(R.id.exit_supplier_public_icon).apply {
            setImageResource(if (public) R.drawable.ic_mx_exit_supplier_public_on else R.drawable.ic_mx_exit_supplier_public_off)
            // The current flag is passed in; the dialog's confirm sends its negation.
            setOnClickListener { onShopPublicStatusChanged(detail!!.publishFlag) }
        }
        request.setText(if (public && leaveDays > 0) "退店公示剩余${leaveDays}天" else "提交申请")

        // protocol
        findViewById<TextView>(R.id.exit_supplier_protocol).setOnClickListener {
            // The agreement URL is read from App.config() on each click.
            WebActivity.start(this, App.config().exitShopAgreementUrl())
        }

    }

    private fun onDownProduct() {
        CommodityManagerActivity.start(this)
    }
    private fun onProcessOrder() {
        SupplierOrderActivity.start(this, 2)
    }
    private fun onProcessAfterSalesOrder() {
        start(SupplierRefundListActivity::class.java)
    }
    private fun onProcessWaitingSettlementMoney() {
        // The screen receives the shop name and cover saved by start().
        SupplierMoneyManagerActivity.start(this, shopName, shopCover)
    }
    private fun onProcessWaitingWithdrawMoney() {
        // Only onSuccess is overridden here. A null body opens nothing, and the balance is fetched
        // fresh rather than taken from detail.
        SupplierApi.get().queryWithdrawalAmount(object : ApiCallback<QuerySupplierWithdrawalAmountResponse>() {
            override fun onSuccess(t: QuerySupplierWithdrawalAmountResponse?) {
                super.onSuccess(t)
                val amount = t ?: return
                WithdrawalActivity.start(this@ExitSupplierActivity, amount.accountBalance, 0.0, true)
            }
        })
    }
    private fun onShopPublicStatusChanged(publish: Boolean) {
        val task = detail ?: return
        // The checks run only when turning the notice on. They go in order, and the first positive
        // count shows its toast and stops before any dialog. For example, no products but 1
        // undelivered order shows "未处理的订单". Turning the notice off skips all checks.
        if (!publish) {
            if (task.shelfGoodsNum > 0) { toast("您当前有：未下架的产品"); return }
            if (task.waitingDeliveredOrderNum > 0) { toast("您当前有：未处理的订单"); return }
            if (task.waitingReceivedOrderNum > 0) { toast("您当前有：未处理的订单"); return }
            if (task.afterSalesOrderNum > 0) { toast("您当前有：未处理的用户售后订单"); return }
            if (task.waitingSettlementPrice > 0) { toast("您当前有：待结算资金"); return }
            if (task.waitingWithdrawPrice > 0) { toast("您当前有：待提现资金"); return }
        }
        // The dialog is given the current state, so it can present turning the notice on or off.
        ExitSupplierPublicFragment.start(fm(), publish, object : DialogCallback {
            override fun onConfirm() { updateShopPublicStatus(!publish) }
            override fun onCancel() { }
        })
    }

    private fun updateShopPublicStatus(publish: Boolean) {
        SupplierApi.get().updateSupplierPublicStatus(publish, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                toast("操作成功")
                // The success toast is shown before the destroy check, so it appears even if the
                // views are gone.
                if (isDestroy()) return
                detail?.publishFlag = publish
                // The views and detail are patched locally without a refetch: turning on sets 15
                // remaining days, matching the hint text, and turning off sets 0. The submit
                // button text is not updated until the next onStart query redraws setupUI.
                detail?.publishLeaveDays = if (publish) 15 else 0
                findViewById<TextView>(R.id.exit_supplier_public_hint)
                    .setText(if (publish) "开启后，需要公示15天，剩余15天" else "开启后，需要公示15天")
                findViewById<ImageView>(R.id.exit_supplier_public_icon)
                    .setImageResource(if (publish) R.drawable.ic_mx_exit_supplier_public_on else R.drawable.ic_mx_exit_supplier_public_off)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("操作失败：$msg")
            }
        })
    }

    private fun showExitSupplierAgreement() {
        ExitSupplierAgreementFragment.start(fm(), object : DialogCallback {
            override fun onConfirm() {
                // detail is read when confirm is pressed, so the latest fetched depositPrice is
                // passed to the withdraw screen.
                val task = detail ?: return
                ExitSupplierWithdrawActivity.start(this@ExitSupplierActivity, task.depositPrice)
            }
            override fun onCancel() { }
        })
    }

    override fun title(): String {
        // Title shown by the base activity.
        return  "供应商退店"
    }
}
