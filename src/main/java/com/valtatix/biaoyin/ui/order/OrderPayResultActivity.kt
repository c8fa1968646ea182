/*
 * Shows a fixed payment-result page titled 订单详情. It reads no extras and holds no state; initView
 * and onDestroy only call their super versions, and start opens it with a plain intent.
 */
package com.valtatix.biaoyin.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class OrderPayResultActivity : AppBaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The layout is the whole content, since no views are bound in code.
     */
    override fun layout(): Int {
        return R.layout.mx_activity_order_pay_result
    }

    override fun title(): String {
        return "订单详情"
    }

    companion object {

        /**
         * 启动页面
         */
        fun start(context: Context): Unit {
            val intent = Intent(context, OrderPayResultActivity::class.java)
            context.startActivity(intent)
        }

    }

}
