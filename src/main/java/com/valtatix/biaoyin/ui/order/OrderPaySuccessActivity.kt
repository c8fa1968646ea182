/*
 * Confirms a paid order: the order number and price come in through the launch intent and are read
 * before the views are set up. The screen closes at once without an order number. The home button
 * returns to MainActivity, and the detail button opens OrderDetailActivity no sooner than five
 * seconds after the screen opened.
 */
package com.valtatix.biaoyin.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.extension.avoidNegativePrice
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.mine.order.OrderDetailActivity
import com.valtatix.biaoyin.util.MiaoXiLog

class OrderPaySuccessActivity : AppBaseActivity() {

    /**
     * Stays null when the extra is missing, which makes initView close the screen.
     */
    private var orderNo: String? = null
    /**
     * Stays 0.0 when the price extra is absent.
     */
    private var orderPrice: Double = 0.0
    private var time: Long = 0L

    override fun onInitViewBefore() {
        // Captured before any view exists, as the start point for the five-second wait on the
        // detail button.
        time = System.currentTimeMillis()
        if (intent.hasExtra(KEY_ORDER_NO)) {
            orderNo = intent.getStringExtra(KEY_ORDER_NO)
        }
        if (intent.hasExtra(KEY_ORDER_PRICE)) {
            orderPrice = intent.getDoubleExtra(KEY_ORDER_PRICE, 0.0)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Null or empty both finish here, before any listener is set, because the detail page
        // needs an order number.
        if (orderNo.isNullOrEmpty()) {
            finish()
            return
        }

        findViewById<TextView>(R.id.order_pay_success_go_home).setOnClickListener {
            // Finishing afterwards takes this confirmation screen off the back stack.
            MainActivity.start(this, true)
            finish()
        }

        findViewById<TextView>(R.id.order_pay_success_go_order_detail).setOnClickListener {
            // t is the milliseconds since the screen opened. Past 5000 ms the detail page opens
            // now. Otherwise 5000 - t is passed to taskOnUI: a tap at 2000 ms passes
            // 3000.
            val t = System.currentTimeMillis() - time
            MiaoXiLog.e(label(), "延迟打开订单详情(${t}ms)")
            // At exactly 5000 ms the else branch runs with a delay of 0.
            if (t > 5 * 1000L) {
                openOrderDetail()
            } else {
                taskOnUI(5 * 1000L - t) { openOrderDetail() }
            }
        }

        findViewById<TextView>(R.id.order_pay_success_price).run {
            // The price goes through avoidNegativePrice before it is shown after 实付.
            text = "实付：${orderPrice.avoidNegativePrice()}"
        }

    }

    private fun openOrderDetail() {
        // Does nothing when orderNo is null. Otherwise it opens the detail page and then finishes
        // this screen.
        orderNo?.run {
            OrderDetailActivity.start(this@OrderPaySuccessActivity, this)
            finish()
        }
    }

    override fun layout(): Int {
        return R.layout.mx_activity_order_pay_success
    }

    override fun title(): String {
        return "订单详情"
    }

    companion object {

        /**
         * Extra keys shared by start, which writes them, and onInitViewBefore, which reads them.
         */
        private const val KEY_ORDER_NO = "orderNo"
        private const val KEY_ORDER_PRICE = "orderPrice"

        /**
         * 启动页面
         */
        fun start(context: Context, orderNo: String, orderPrice: Double): Unit {
            val intent = Intent(context, OrderPaySuccessActivity::class.java)
            intent.putExtra(KEY_ORDER_NO, orderNo)
            intent.putExtra(KEY_ORDER_PRICE, orderPrice)
            context.startActivity(intent)
        }

    }

}
