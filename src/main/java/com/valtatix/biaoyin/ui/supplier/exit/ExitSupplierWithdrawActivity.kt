/*
 * Lets a supplier who is leaving withdraw their deposit to a bound Alipay account. The deposit
 * amount arrives as an Intent extra and is shown on screen. The account is fetched from MemberApi
 * at start and again after a successful return from the bind screen. Confirming with a known
 * account opens the goodbye dialog, and its confirm sends the exit request with the account's name
 * and number. On success the app exits to login with a message. accountInfo is the shared state:
 * null means no bound account, and it gates both the confirm button and the request.
 */
package com.valtatix.biaoyin.ui.supplier.exit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.REQUEST_CODE_WITHDRAWAL_BIND
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.data.model.WithdrawalDetail
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.ExitSupplierParams
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.data.source.remote.QueryWithdrawalInfoResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.member.withdrawal.WithdrawalBindActivity

class ExitSupplierWithdrawActivity : AppBaseActivity() {

    private val exit_supplier_withdrawal_amount by lazy { findViewById<TextView>(R.id.exit_supplier_withdrawal_amount) }
    private val exit_supplier_withdrawal_amount_hint by lazy { findViewById<TextView>(R.id.exit_supplier_withdrawal_amount_hint) }
    private val bind_alipay_layout by lazy { findViewById<LinearLayout>(R.id.bind_alipay_layout) }
    private val alipay_account_layout by lazy { findViewById<LinearLayout>(R.id.alipay_account_layout) }
    private val alipay_account_name by lazy { findViewById<TextView>(R.id.alipay_account_name) }
    private val alipay_account_id by lazy { findViewById<TextView>(R.id.alipay_account_id) }
    private val alipay_account_modify by lazy { findViewById<TextView>(R.id.alipay_account_modify) }
    private val exit_supplier_withdrawal_confirm by lazy { findViewById<TextView>(R.id.exit_supplier_withdrawal_confirm) }

    companion object {
        /**
         * depositPrice travels as a Double extra under KEY_DEPOSIT_PRICE and is read back in
         * onInitViewBefore.
         */
        fun start(context: Context, depositPrice: Double) {
            Intent(context, ExitSupplierWithdrawActivity::class.java).also {
                it.putExtra(KEY_DEPOSIT_PRICE, depositPrice)
            }.apply {
                context.startActivity(this)
            }
        }

        private const val KEY_DEPOSIT_PRICE = "depositPrice"
    }

    /**
     * Set only by a successful query with a non-null memberPresentInfo and never cleared
     * afterwards, so a later query returning no account leaves the previous one in place.
     */
    private var accountInfo: WithdrawalDetail? = null
    private var depositPrice: Double = 0.0

    override fun layout() = R.layout.mx_activity_exit_supplier_withdraw

    override fun onInitViewBefore() {
        super.onInitViewBefore()

        // Falls back to 0.0 when the extra is missing, so the screen then shows a zero amount
        // instead of failing.
        depositPrice = intent.getDoubleExtra(KEY_DEPOSIT_PRICE, 0.0)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        exit_supplier_withdrawal_amount.text = depositPrice.toPrice()
        exit_supplier_withdrawal_amount_hint.text = "可提现金额" + depositPrice.replace() + "元"

        // The screen starts in the unbound layout until queryWithdrawalInfo reports an account.
        onBindStatusChanged(false)

        bind_alipay_layout.setOnClickListener { onBindAccount() }
        alipay_account_modify.setOnClickListener { onBindAccount() }

        exit_supplier_withdrawal_confirm.setOnClickListener {
            // The button checks accountInfo itself, so an unbound user gets a toast instead of the
            // dialog.
            when {
                accountInfo != null -> {
                    showGoodbyeDialog()
                }
                else -> {
                    onNotBindAccount()
                }
            }
        }

        queryWithdrawalInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1014: request code used when opening the account binding screen
        if (RESULT_OK == resultCode && REQUEST_CODE_WITHDRAWAL_BIND == requestCode) {
            queryWithdrawalInfo()
        }
    }

    private fun showGoodbyeDialog() {
        ExitSupplierGoodbyeFragment.start(fm(), object : DialogCallback {
            override fun onConfirm() {
                requestWithdrawal()
            }

            override fun onCancel() {
                // nothing to do
            }
        })
    }

    private fun onNotBindAccount() {
        toast("您还未绑定支付宝账号")
    }

    private fun requestWithdrawal() {
        // Copied to a local so the null check smart-casts. It is checked again here because the
        // dialog's confirm runs later than the button's check.
        val accountInfo = this.accountInfo
        if (accountInfo == null) {
            onNotBindAccount()
            return
        }

        // A missing card number is sent as an empty string rather than null.
        val params = ExitSupplierParams(accountInfo.name, accountInfo.bankcardNo ?: "")
        SupplierApi.get().requestExitSupplier(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                App.exitAndLogin("保证金退还申请已提交")
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("保证金退还申请提交失败：$msg")
            }
        })
    }

    private fun onBindAccount() {
        WithdrawalBindActivity.start(this, REQUEST_CODE_WITHDRAWAL_BIND)
    }

    /**
     * The two layouts are always toggled opposite each other: the bind prompt shows when unbound,
     * and the account row shows when bound.
     */
    private fun onBindStatusChanged(isBind: Boolean) {
        if (isBind) {
            bind_alipay_layout.gone()
        } else {
            bind_alipay_layout.visible()
        }

        if (isBind) {
            alipay_account_layout.visible()
        } else {
            alipay_account_layout.gone()
        }
    }

    private fun queryWithdrawalInfo() {
        MemberApi.get().queryWithdrawalInfo(object : ApiCallback<QueryWithdrawalInfoResponse>() {
            override fun onSuccess(t: QueryWithdrawalInfoResponse?) {
                super.onSuccess(t)
                // A null response or a null memberPresentInfo changes nothing, so the screen stays
                // in its current bound or unbound state.
                if (t != null) {
                    t.memberPresentInfo?.let {
                        accountInfo = it
                        alipay_account_name.text = it.name
                        alipay_account_id.text = it.bankcardNo
                        onBindStatusChanged(true)
                    }
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询提现信息失败：$msg")
            }
        })
    }

    override fun title() = "保证金退还"
}
