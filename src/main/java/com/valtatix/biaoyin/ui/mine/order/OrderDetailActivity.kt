/*
 * Shows one order's details, fetched by order number or, if that is empty, by sub-order number,
 * both passed in through the launching Intent. onInitViewBefore reads the extras, and every
 * onResume calls loadData, which picks one of the two queries. Both queries feed processOrder,
 * which stores the first sub-order's supplier for the help chat, fills the views through setupUI
 * and decides whether a payment countdown runs. The countdown is a java.util.Timer whose ticks are
 * posted to the UI thread. The timer and targetCount are shared state that startCountdown and
 * stopCountdown reset, and onDestroy stops it. When the countdown reaches zero the order is loaded
 * again.
 */
package com.valtatix.biaoyin.ui.mine.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.model.Order
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.OrderResponse
import com.valtatix.biaoyin.extension.avoidNegativePrice
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.toNegativePrice
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.util.MiaoXiLog

import java.util.Timer
import java.util.TimerTask

/**
 * 订单详情
 */
class OrderDetailActivity : AppBaseActivity() {

    companion object {

        private const val KEY_ORDER_NO = "orderNo"
        private const val KEY_SUB_ORDER_NO = "subOrderNo"

        /**
         * Empty strings count as absent, so no extra is put for them; if both are empty, loadData
         * finishes the new screen at once.
         */
        fun start(context: Context, orderNo: String = "", subOrderNo: String = "") {
            val intent = Intent(context, OrderDetailActivity::class.java)
            if (orderNo.isNotEmpty()) {
                intent.putExtra(KEY_ORDER_NO, orderNo)
            }
            if (subOrderNo.isNotEmpty()) {
                intent.putExtra(KEY_SUB_ORDER_NO, subOrderNo)
            }
            context.startActivity(intent)
        }
    }

    /**
     * 订单编号
     */
    private var orderNo: String = ""
    /**
     * 子订单编号
     */
    private var subOrderNo: String = ""

    /**
     * 供应商Id
     */
    private var supplierId: Long? = null

    /**
     * 供应商Name
     */
    private var supplierName: String? = null

    /**
     * Created on first use, when initView attaches it to the RecyclerView, and refilled by setupUI
     * on every successful load.
     */
    private val shopAdapter by lazy {
        OrderDetailShopAdapter()
    }

    /**
     * 倒计时剩余秒数
     */
    var targetCount = 0L
    /**
     * Non-null only while a countdown runs; each tick compares its own Timer against this field by
     * identity to drop stale ticks.
     */
    private var timer: Timer? = null

    /**
     * With zero delay the first tick fires at once and already decrements, so a count of 120 first
     * shows 1:59.
     */
    private val delay = 0L
    private val period = 1000L

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<ImageView>(R.id.mine_order_detail_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.mine_order_detail_help).setOnClickListener {
            openHelp()
        }
        findViewById<TextView>(R.id.mine_order_detail_title).text = "订单详情"
        findViewById<RecyclerView>(R.id.item_order_detail_rv).applyLinearConfig(adapter = shopAdapter)
    }

    override fun layout(): Int = R.layout.mx_activity_mine_order_detail

    /**
     * Each hasExtra check guards the non-null assertion, so a missing key leaves the field as an
     * empty string.
     */
    override fun onInitViewBefore() {
        if (intent.hasExtra(KEY_ORDER_NO)) {
            orderNo = intent.getStringExtra(KEY_ORDER_NO)!!
        }
        if (intent.hasExtra(KEY_SUB_ORDER_NO)) {
            subOrderNo = intent.getStringExtra(KEY_SUB_ORDER_NO)!!
        }
    }

    override fun canBack(): Boolean = false

    /**
     * Reloading on every resume refreshes the status, the prices and the countdown after returning
     * from screens such as refund or chat.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCountdown()
    }

    /**
     * When both keys are present, orderNo takes precedence and subOrderNo is ignored.
     */
    fun loadData() {
        if (orderNo.isNotEmpty()) {
            queryOrderDetail(orderNo)
        } else if (subOrderNo.isNotEmpty()) {
            querySubOrderDetail(subOrderNo)
        } else {
            finish()
        }
    }

    private fun openHelp() {
        val id = supplierId
        // supplierId stays null until a load succeeds, so tapping help before that, or for an
        // order without sub-orders, only shows the toast.
        if (id == null || id <= 0) {
            toast("获取商家信息异常")
        } else {
            ChatActivity.start(this, id.toString(), supplierName)
        }
    }

    /**
     * 查询订单
     */
    private fun queryOrderDetail(orderNo: String) {
        OrderApi.get().queryOrderDetail(orderNo, object : ApiCallback<Data<OrderResponse>>() {

            override fun onSuccess(t: Data<OrderResponse>?) {
                super.onSuccess(t)
                processOrder(t)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询订单信息失败：$msg")
            }
        })
    }

    /**
     * 查询子订单
     */
    private fun querySubOrderDetail(subOrderNo: String) {
        OrderApi.get().querySubOrderDetail(subOrderNo, object : ApiCallback<Data<OrderResponse>>() {

            override fun onSuccess(t: Data<OrderResponse>?) {
                super.onSuccess(t)
                processOrder(t)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询订单信息失败：$msg")
            }
        })
    }

    /**
     * 处理订单数据
     */
    private fun processOrder(data: Data<OrderResponse>?) {
        // A response without an order changes nothing, so the views and any running countdown keep
        // their previous state.
        val order = data?.data?.order
        if (order != null) {
            // The chat target is the first sub-order's supplier, or none when the list is empty.
            supplierId = order.subOrderList?.firstOrNull()?.supplierId
            supplierName = order.subOrderList?.firstOrNull()?.supplierName
            setupUI(order)
            // 状态为 1 的订单在未超时时显示倒计时
            when (order.orderStatus.toString()) {
                "1" -> {
                    val timestamp = data?.timestamp ?: 0L
                    val createTime = order.createTime
                    MiaoXiLog.d(label(), "订单创建时间：${createTime.format()}, " +
                            "服务器时间：${timestamp.format()}")
                    // The server timestamp from the response is used, not the device clock. The
                    // millisecond gap since creation becomes whole seconds and is subtracted from
                    // App.orderTimeout. For example, a timeout of 1800 with a gap of 600000 ms
                    // gives 1200, shown as 19:59 after the first tick.
                    val count = App.orderTimeout - (timestamp - createTime) / 1000
                    if (count > 0) {
                        startCountdown(count)
                    } else {
                        MiaoXiLog.e(label(), "已超时的非法订单数据！$order")
                        stopCountdown()
                    }
                }
                else -> stopCountdown()
            }
        }
    }

    private fun setupUI(order: Order) {
        // Without a sub-order list nothing is filled, not even the contact, the prices or the
        // order number.
        val subList = order.subOrderList ?: return
        shopAdapter.setList(subList)
        // The status label follows the first sub-order, or order.orderStatus when it has none.
        val status = subList.firstOrNull()?.orderStatus ?: order.orderStatus
        findViewById<TextView>(R.id.mine_order_detail_status).text = OrderApi.getStatusLabel(status)
        findViewById<TextView>(R.id.common_order_contact).text =
                order.consigneeName + "  " + order.consigneeTele
        findViewById<TextView>(R.id.common_order_address).text = order.address()
        // Status "1" shows order-level totals. Any other status shows the first sub-order's
        // figures, and its pay price is derived: item 100 plus freight 10 minus coupon 20 gives
        // 90, which is passed to avoidNegativePrice.
        when (order.orderStatus.toString()) {
            "1" -> {
                findViewById<TextView>(R.id.item_order_detail_pay_price).text =
                        order.payPrice.toPrice()
                findViewById<TextView>(R.id.item_order_detail_commodity_price).text =
                        order.itemPrice.toPrice()
                findViewById<TextView>(R.id.item_order_detail_logistics_price).text =
                        order.freightPrice.toPrice()
                findViewById<TextView>(R.id.item_order_detail_coupon_price).text =
                        order.couponPrice.toNegativePrice()
            }
            else -> {
                val o = order.subOrderList?.firstOrNull()
                if (o != null) {
                    findViewById<TextView>(R.id.item_order_detail_pay_price).text =
                            avoidNegativePrice(o.itemPrice + o.freightPrice - o.subCouponPrice)
                    findViewById<TextView>(R.id.item_order_detail_commodity_price).text =
                            o.itemPrice.toPrice()
                    findViewById<TextView>(R.id.item_order_detail_logistics_price).text =
                            o.freightPrice.toPrice()
                    findViewById<TextView>(R.id.item_order_detail_coupon_price).text =
                            o.subCouponPrice.toNegativePrice()
                }
            }
        }
        findViewById<TextView>(R.id.item_order_detail_order_number).text = order.orderNo
        val copy = findViewById<TextView>(R.id.item_order_detail_order_number_copy)
        // The copy button becomes visible only after order data has arrived, so it never copies an
        // empty number.
        visible(copy)
        copy.setOnClickListener {
            copyToClip(order.orderNo, this@OrderDetailActivity)
        }
        findViewById<TextView>(R.id.item_order_detail_order_time).text =
                order.createTime.format()
    }

    /**
     * Any previous timer is cancelled first, so repeated onResume loads do not stack timers. A
     * fresh Timer is built each time because a cancelled java.util.Timer cannot be scheduled
     * again.
     */
    private fun startCountdown(count: Long) {
        targetCount = count
        timer?.cancel()
        val current = Timer()
        timer = current
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer thread and hands the tick to the UI thread; a tick that was
                // already queued may still fire after stopCountdown or a restart, so it bails out.
                taskOnUI {
                    if (timer !== current || isFinishing) {
                        return@taskOnUI
                    }
                    // The count is decremented on the UI thread only, so it never races with
                    // stopCountdown resetting it.
                    targetCount--

                    if (targetCount > 0) {
                        setupCountdownUI(targetCount)
                    } else {
                        // loadData is asynchronous, so stopCountdown hides the layout first, and
                        // the reply then decides whether a new countdown starts.
                        loadData()
                        stopCountdown()
                    }
                }
            }
        }, delay, period)
        // The layout is shown right after scheduling, and the first tick fills in the text.
        visible(findViewById(R.id.mine_order_detail_countdown_layout))
    }

    /**
     * 取消倒计时
     */
    fun stopCountdown() {
        // This works when no countdown is running, since the timer is null-checked. processOrder
        // calls it for every status other than "1" so a stale countdown disappears.
        targetCount = 0L
        timer?.cancel()
        timer = null
        gone(findViewById(R.id.mine_order_detail_countdown_layout))
    }

    /**
     * 刷新倒计时UI
     */
    fun setupCountdownUI(targetCount: Long) {
        // For example, 125 seconds gives "2:05". Only seconds are zero-padded, so 600 shows
        // "10:00" and 59 shows "0:59".
        val minute = targetCount / 60
        val second = targetCount % 60
        findViewById<TextView>(R.id.mine_order_detail_countdown).text =
                "$minute:" + if (second > 9) "$second" else "0$second"
    }
}
