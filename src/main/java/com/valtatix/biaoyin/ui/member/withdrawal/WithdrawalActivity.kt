/*
 * Runs the withdrawal screen. It reads the caller's supplier flag, fee rate and per-withdrawal cap
 * from the launch intent, shows whether an Alipay account is bound, and submits the amount to the
 * member or supplier endpoint. Binding state starts false and only becomes true when
 * queryWithdrawalInfo returns account details. That query runs when the screen opens and again
 * when the bind screen reports RESULT_OK. The fee preview is wired only for non-supplier
 * withdrawals. applyWithdrawalAmount checks binding, the 1-yuan minimum and the cap before
 * sending, and both endpoints share one callback that closes the screen on success.
 */
package com.valtatix.biaoyin.ui.member.withdrawal

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.REQUEST_CODE_WITHDRAWAL_BIND
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.data.source.remote.QueryWithdrawalInfoResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.AbsTextWatcher
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.double_
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity

/**
 * 提现
 */
class WithdrawalActivity : AppBaseActivity() {

    // 是否绑定
    private var isBind = false


    /**
     * When true, this selects the supplier endpoint, hides the fee line and skips the 1-yuan
     * minimum.
     */
    private  var isSupplier = false
    /**
     * Fraction of the amount charged as fee; it is 0.0 when the caller passes none, so the preview
     * then always shows zero.
     */
    private  var serviceRate = 0.0
    /**
     * Upper bound checked in applyWithdrawalAmount; with the 0.0 default, any positive amount is
     * refused.
     */
    private  var maxWithdrawalAmount = 0.0
    /**
     * 最大提现金额提示
     */
    private var maxWithdrawalAmountHint = ""


    override fun title() = "提现"
    override fun layout() = R.layout.mx_activity_withdrawal


    /**
     * Copies the launch extras into fields that initView and the submit checks rely on; a missing
     * extra falls back to false or 0.0.
     */
    override fun onInitViewBefore() {
        isSupplier  = intent.getBooleanExtra(KEY_IS_SUPPLIER_WITHDRAWAL,false)
        serviceRate = intent.getDoubleExtra(KEY_SERVICE_RATE,0.0)
        maxWithdrawalAmount = intent.getDoubleExtra(KEY_MAX_WITHDRAWAL_AMOUNT,0.0)

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // The cap's text serves as the input hint and as the value handed to the withdraw-all
        // button, so the two always match.
        maxWithdrawalAmountHint = maxWithdrawalAmount.toText()
        findViewById<EditText>(R.id.withdrawal_money).hint = maxWithdrawalAmountHint

        // isBind is still false at this point, so the bind prompt shows until the info query
        // succeeds.
        onBindStatusChanged(isBind)
        // 提现手续费只对非供应商提现显示
        val tvServiceAmount = findViewById<TextView>(R.id.withdrawal_service_amount)
        if(isSupplier){
            gone(tvServiceAmount)
        }else{
            visible(tvServiceAmount)
            findViewById<EditText>(R.id.withdrawal_money).addTextChangedListener(object :AbsTextWatcher(){
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    super.onTextChanged(s, start, before, count)
                    // Recomputes the fee on every edit by re-reading the field's value rather than
                    // using s.
                    onServiceAmountChanged(findViewById<EditText>(R.id.withdrawal_money).double_())
                }
            })
        }
        findViewById<TextView>(R.id.withdrawal_all).setOnClickListener {
            findViewById<EditText>(R.id.withdrawal_money).applyFocus(maxWithdrawalAmountHint)
        }
        findViewById<TextView>(R.id.withdrawal_account_modify).setOnClickListener {
            onBindAccount()
        }
        findViewById<FrameLayout>(R.id.withdrawal_bind_layout).setOnClickListener {
            onBindAccount()
        }
        findViewById<Button>(R.id.withdrawal_confirm).setOnClickListener {
            applyWithdrawalAmount()
        }

        // Until this query returns account details, pressing confirm only shows the bind-account
        // toast.
        queryWithdrawalInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1014：支付宝绑定界面请求码
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_WITHDRAWAL_BIND == requestCode) {
            queryWithdrawalInfo()
        }
    }

    /**
     * 计算提现手续费
     */
    private fun onServiceAmountChanged(amount:Double){
        // Example: an amount of 200 with serviceRate 0.006 gives 1.2 before toText formats it.
        findViewById<TextView>(R.id.withdrawal_service_amount).text =   "提现手续费：" +  (amount * serviceRate).toText() + "元"
    }

    private fun onBindAccount() {
        WithdrawalBindActivity.start(this, REQUEST_CODE_WITHDRAWAL_BIND)
    }

    /**
     * 支付宝绑定状态变化
     */
    private fun onBindStatusChanged(isBind: Boolean) {
        // Exactly one of the bind prompt and the account panel is visible at any time.
        findViewById<FrameLayout>(R.id.withdrawal_bind_layout).run { if (isBind) gone(this) else visible(this) }
        findViewById<FrameLayout>(R.id.withdrawal_account_layout).run { if (isBind) visible(this) else gone(this) }
    }

    /**
     * 查询提现信息
     */
    private fun queryWithdrawalInfo() {
        MemberApi.get().queryWithdrawalInfo(object : ApiCallback<QueryWithdrawalInfoResponse>() {
            override fun onSuccess(t: QueryWithdrawalInfoResponse?) {
                super.onSuccess(t)
                // A null response or a missing memberPresentInfo leaves isBind unchanged, so the
                // prompt stays visible; nothing here ever resets it to false.
                t?.memberPresentInfo?.run {
                    this@WithdrawalActivity.isBind = true
                    findViewById<TextView>(R.id.withdrawal_name).text = this.name
                    findViewById<TextView>(R.id.withdrawal_account).text = this.bankcardNo
                    onBindStatusChanged(this@WithdrawalActivity.isBind)
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询提现信息失败：$msg")
            }
        })
    }

    /**
     * Shared by userWithdrawal and supplierWithdrawal; success closes the screen, while failure
     * keeps it open and shows the server's message.
     */
    private val withdrawalCallback = object : ApiCallback<Any>() {
        override fun onSuccess(t: Any?) {
            super.onSuccess(t)
            toast("提现申请已提交，将在1-3个工作日到账")
            finish()
        }

        override fun onFailure(code: String?, msg: String?, t: Throwable?) {
            super.onFailure(code, msg, t)
            toast("提现失败：$msg")
        }
    }

    /**
     * 申请提现
     */
    private fun applyWithdrawalAmount() {
        // The checks run in the order bind, minimum, cap; the first one that fails shows a toast
        // and returns without sending a request.
        if (!isBind) {
            toast("请绑定支付宝帐号")
            return
        }
        val withdrawalAmount = findViewById<EditText>(R.id.withdrawal_money).double_()
        // Suppliers skip the minimum. For example, 0.5 is refused for a member but goes on to the
        // cap check for a supplier. With a cap of 50, an input of 60 fails at the next check.
        if (!isSupplier && withdrawalAmount < 1.00) {
            toast("单笔提现金额不得小于1元")
            return
        }
        if (withdrawalAmount > maxWithdrawalAmount) {
            toast("提现金额不得大于${maxWithdrawalAmount.toText()}元")
            return
        }
        if (isSupplier) {
            supplierWithdrawal(withdrawalAmount)
        } else {
            userWithdrawal(withdrawalAmount)
        }
    }

    /**
     * 普通用户提现
     */
    private fun userWithdrawal(amount: Double) {
        MemberApi.get().applyWithdrawalAmount(amount, withdrawalCallback)
    }

    /**
     * 供应商提现
     */
    private fun supplierWithdrawal(amount: Double) {
        SupplierApi.get().applyWithdrawalAmount(amount, withdrawalCallback)
    }

    companion object {

        /**
         * These keys are private, so start is the only way to fill these extras.
         */
        private  const val KEY_IS_SUPPLIER_WITHDRAWAL = "isSupplierWithdrawal"
        private const val KEY_MAX_WITHDRAWAL_AMOUNT   = "maxWithdrawalAmount"
        private const val KEY_SERVICE_RATE = "serviceRate"

        /**
         * isSupplierWithdrawal:是否是供应商提现
         * maxWithdrawalAmount:单笔最大提现额度
         * serviceRate :提现手续费率
         */
        fun start(context: Context, maxWithdrawalAmount:Double,serviceRate:Double = 0.0, isSupplier: Boolean = false) {
            // serviceRate and isSupplier default to 0.0 and false, matching the fallbacks in
            // onInitViewBefore.
            context.startActivity(
                Intent(context, WithdrawalActivity::class.java)
                .putExtra(KEY_IS_SUPPLIER_WITHDRAWAL, isSupplier)
                .putExtra(KEY_SERVICE_RATE, serviceRate)
                .putExtra(KEY_MAX_WITHDRAWAL_AMOUNT, maxWithdrawalAmount))
        }
    }
}
