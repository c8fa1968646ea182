/*
 * Collects a real name, an Alipay account and an SMS code, then sends them with bindAlipay. On
 * success it returns RESULT_OK to the caller, which WithdrawalActivity uses to reload the account.
 * The code goes to the logged-in user's mobile number. The inherited countdown drives the send
 * button's label and colour between sends.
 */
package com.valtatix.biaoyin.ui.member.withdrawal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.BindAlipayParams
import com.valtatix.biaoyin.data.source.remote.MemberApi
import com.valtatix.biaoyin.extension.color
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.common.CountdownActivity

/**
 * 支付宝账号绑定
 */
class WithdrawalBindActivity : CountdownActivity() {

    companion object {
        /**
         * 绑支付宝
         */
        fun start(context: Activity, requestCode: Int) {
            // Started for a result so the caller can tell a completed bind from a cancelled one.
            context.startActivityForResult(Intent(context, WithdrawalBindActivity::class.java), requestCode)
        }
    }

    override fun title() = "支付宝账号"
    override fun layout() = R.layout.mx_activity_withdrawal_bind

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<TextView>(R.id.withdrawal_bind_send_code).setOnClickListener {
            val phone = userManager.user?.mobile
            // Both a null and an empty number stop here, before any code is requested.
            if (phone.isNullOrEmpty()) {
                toast("当前账号未绑定手机号")
            } else {
                sendVerificationCode(phone)
            }
        }
        findViewById<Button>(R.id.withdrawal_bind_save).setOnClickListener {
            onBindAccount()
        }
    }

    /**
     * 绑定账号
     */
    private fun onBindAccount() {
        // Fields are read and checked one at a time; the first empty one shows its prompt and
        // returns, so later fields are not read.
        val params = BindAlipayParams()
        params.name             = findViewById<EditText>(R.id.withdrawal_bind_name).text()
        if (checkEmpty(params.name, "请输入真实姓名")) return
        params.bankcardNo       = findViewById<EditText>(R.id.withdrawal_bind_account).text()
        if (checkEmpty(params.bankcardNo, "请输入支付宝账号")) return
        params.verificationCode = findViewById<EditText>(R.id.withdrawal_bind_code).text()
        if (checkEmpty(params.verificationCode, "请输入验证码")) return

        MemberApi.get().bindAlipay(params, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                // Only a successful save sets RESULT_OK; backing out leaves Android's default
                // cancelled result, so the caller does not re-query.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("保存失败：$msg")
            }
        })
    }

    override fun onCountdownChanged(value: Int) {
        super.onCountdownChanged(value)
        findViewById<TextView>(R.id.withdrawal_bind_send_code).run {
            // Each tick shows the remaining seconds in the muted colour; for example, 42 becomes
            // "42s".
            text = "${value}s"
            setTextColor(color(this@WithdrawalBindActivity, R.color.secondary_text))
        }
    }

    override fun onCountdownFinish() {
        super.onCountdownFinish()
        findViewById<TextView>(R.id.withdrawal_bind_send_code).run {
            // Restores the original label and the accent colour once the countdown ends.
            text = "获取验证码"
            setTextColor(color(this@WithdrawalBindActivity, R.color.colorAccent))
        }
    }
}
