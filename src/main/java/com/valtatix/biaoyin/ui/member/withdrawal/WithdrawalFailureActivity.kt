/*
 * Shows a withdrawal-failure notice whose only action sends the user to rebind their Alipay
 * account.
 */
package com.valtatix.biaoyin.ui.member.withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppBaseActivity

/**
 * 提现失败界面
 */
class WithdrawalFailureActivity : AppBaseActivity() {

    companion object {

        /**
         * 提现失败界面入口
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, WithdrawalFailureActivity::class.java))
        }
    }

    override fun layout() = R.layout.mx_activity_withdrawal_failure

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<Button>(R.id.withdrawal_modify_alipay).setOnClickListener {
            // With request code 0 and an immediate finish, this screen does not handle the bind
            // result.
            WithdrawalBindActivity.start(this, 0)
            finish()
        }
    }
}
