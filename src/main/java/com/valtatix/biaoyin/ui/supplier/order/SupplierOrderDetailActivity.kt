/*
 * Shows one supplier sub-order and lets the supplier contact the buyer or ship it. The start
 * helper puts a sub-order number in the intent, and onInitViewBefore reads it back. onResume then
 * queries the server with that number each time the screen returns to the front. A successful
 * reply is stored in the shared order field and passed to setupUI, which fills the views and hands
 * the sub-order list to SubOrderAdapter. The help icon and contact buttons read the first
 * sub-order of that stored order, so they reach a buyer only after a query has succeeded.
 */
package com.valtatix.biaoyin.ui.supplier.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.message.ChatActivity
import com.valtatix.biaoyin.arch.supplier.history.PurchaseHistoryActivity
import com.valtatix.biaoyin.data.model.Order
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.OrderResponse
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.avoidNegativePrice
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.toNegativePrice
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.mine.order.OrderCommodityAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SupplierOrderDetailActivity : AppBaseActivity() {
    /**
     * Must match the literal extra name used in start, since the two are written separately.
     */
    private val KEY_SUB_ORDER_NO = "subOrderNo"
    /**
     * Stays empty when the intent carries no number, and that empty value is still sent to the
     * query.
     */
    private var subOrderNo: String = ""
    /**
     * Null until the first successful query, which leaves openHelp with nothing to read.
     */
    private var order: Order? = null
    private val targetAdapter by lazy { SubOrderAdapter() }

    override fun onInitViewBefore() {
        // takeIf skips the block when the extra is absent, so subOrderNo keeps its empty default.
        intent.takeIf { it.hasExtra(KEY_SUB_ORDER_NO) }?.apply {
            subOrderNo = getStringExtra(KEY_SUB_ORDER_NO)!!
        }
    }

    override fun layout(): Int {
        return R.layout.mx_activity_supplier_order_detail
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<ImageView>(R.id.supplier_order_detail_back).setOnClickListener {
            this.finish()
        }
        findViewById<ImageView>(R.id.supplier_order_detail_help).setOnClickListener {
            openHelp()
        }
        findViewById<TextView>(R.id.supplier_order_detail_title).text = "订单详情"
        findViewById<RecyclerView>(R.id.supplier_order_detail_rv).applyLinearConfig(
            adapter = targetAdapter
        )
    }

    /**
     * Querying here rather than once in initView reloads the order every time the activity comes
     * back, for example after the ship screen closes.
     */
    override fun onResume() {
        super.onResume()
        querySubOrderDetail(subOrderNo)
    }

    private fun openHelp() {
        // Chats with the buyer of the first sub-order, and shows a toast when no order or
        // sub-order list has loaded yet.
        order?.subOrderList?.get(0)?.let {
            ChatActivity.start(this, it.buyerId, it.buyerName)
        } ?: toast("获取用户信息异常")
    }

    private fun querySubOrderDetail(subOrderNo: String) {
        SupplierApi.get().querySupplierSubOrderDetail(subOrderNo, object :
            ApiCallback<OrderResponse>() {
            override fun onSuccess(t: OrderResponse?) {
                super.onSuccess(t)
                // A null reply, or one without an order, shows a toast and leaves the previously
                // stored order and views unchanged.
                if (t?.order != null) {
                    order = t.order
                    setupUI(t.order!!)
                } else {
                    toast("查询订单信息失败")
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("查询订单信息失败：${msg}")
            }
        })
    }

    private fun setupUI(order: Order) {
        // Without a sub-order list nothing on screen is updated, and the adapter keeps its earlier
        // rows.
        val subOrderList = order.subOrderList ?: return
        targetAdapter.setList(subOrderList)
        findViewById<TextView>(R.id.common_order_contact).text =
            "${order.consigneeName}  ${order.consigneeTele}"
        findViewById<TextView>(R.id.common_order_address).text = order.address()
        // The status label and bottom buttons follow this first sub-order, while the price block
        // is chosen by the parent order's status.
        val subOrder = order.subOrderList!![0]
        val orderStatus = subOrder.orderStatus
        findViewById<TextView>(R.id.supplier_order_detail_status).text =
            OrderApi.Companion.getStatusLabel(orderStatus)
        // Comparing the toString form accepts a status held as a number or as text. Status "1"
        // shows the whole order's totals, and any other status shows figures from the first
        // sub-order.
        if ("1" == order.orderStatus.toString()) {
            findViewById<TextView>(R.id.supplier_order_detail_pay_price).text =
                order.payPrice.toPrice()
            findViewById<TextView>(R.id.supplier_order_detail_commodity_price).text =
                order.itemPrice.toPrice()
            findViewById<TextView>(R.id.supplier_order_detail_logistics_price).text =
                order.freightPrice.toPrice()
            findViewById<TextView>(R.id.supplier_order_detail_coupon_price).text =
                order.couponPrice.toNegativePrice()
        } else {
            subOrder.also {
                findViewById<TextView>(R.id.supplier_order_detail_pay_price).text =
                    (it.itemPrice + it.freightPrice - it.subCouponPrice).avoidNegativePrice()
                findViewById<TextView>(R.id.supplier_order_detail_commodity_price).text =
                    it.itemPrice.toPrice()
                findViewById<TextView>(R.id.supplier_order_detail_logistics_price).text =
                    it.freightPrice.toPrice()
                findViewById<TextView>(R.id.supplier_order_detail_coupon_price).text =
                    it.subCouponPrice.toNegativePrice()
            }
        }
        findViewById<TextView>(R.id.supplier_order_detail_order_number).text = order.orderNo
        // The copy control is revealed only once an order has loaded.
        findViewById<TextView>(R.id.supplier_order_detail_order_number_copy).apply {
            visible()
            setOnClickListener {
                order.orderNo.copyToClip(this@SupplierOrderDetailActivity)
            }
        }
        findViewById<TextView>(R.id.supplier_order_detail_order_time).text =
            order.createTime.format()

        // 待发货
        if ("3" == orderStatus.toString()) {
            // Each branch sets both the single contact button and the two-button menu, so a reload
            // whose status changed draws the correct set.
            findViewById<Button>(R.id.supplier_order_detail_contact_buyer).gone()
            findViewById<LinearLayout>(R.id.common_black_accent_menu).visible()
            findViewById<Button>(R.id.left_black_button).apply {
                text = "联系买家"
                setOnClickListener { openHelp() }
            }
            findViewById<Button>(R.id.right_accent_button).apply {
                text = "发货"
                setOnClickListener {
                    // The ship screen receives the first sub-order of the order that was loaded
                    // when this listener was set.
                    SupplierSendCommodityActivity.start(this@SupplierOrderDetailActivity, order.subOrderList!![0])
                }
            }
        } else {
            findViewById<Button>(R.id.supplier_order_detail_contact_buyer).apply {
                visible()
                setOnClickListener { openHelp() }
            }
            findViewById<LinearLayout>(R.id.common_black_accent_menu).gone()
        }
    }

    override fun canBack(): Boolean {
        return false
    }

    /**
     * Binds one row per sub-order, with a nested list of its items.
     */
    private class SubOrderAdapter : BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_supplier_order_item) {
        override fun convert(holder: BaseViewHolder, item: SubOrder) {
            // Statuses "0" and "15" use the muted secondary colour, and every other status uses
            // the price colour.
            val statusTextColor = when (item.orderStatus.toString()) {
                "0", "15" -> {
                    R.color.secondary_text
                }

                else -> {
                    R.color.price
                }
            }
            // The remark is shown only as read-only text, and its whole layout is hidden when the
            // remark is null or empty. The summary and bottom layouts are hidden for every row.
            holder.setText(R.id.item_supplier_order_user_name, item.buyerName)
                .setText(
                    R.id.item_supplier_order_status,
                    OrderApi.getStatusLabel(item.orderStatus)
                )
                .setTextColorRes(R.id.item_supplier_order_status, statusTextColor)
                .setText(R.id.order_content_remark_label, item.remark)
                .setGone(R.id.order_content_remark_label, false)
                .setGone(R.id.order_content_remark_input, true)
                .setGone(R.id.order_content_remark_layout, item.remark.isNullOrEmpty())
                .setGone(R.id.shop_commodity_summary_layout, true)
                .setGone(R.id.item_supplier_order_bottom_layout, true)
            // The buyer's name opens what this buyer has bought in the shop.
            holder.getView<TextView>(R.id.item_supplier_order_user_name).setOnClickListener {
                PurchaseHistoryActivity.start(it.context as Activity, item.buyerId)
            }
            holder.getView<RecyclerView>(R.id.item_supplier_order_commodity_rv).apply {
                // A fresh adapter is created on every bind, so a recycled row shows only the new
                // sub-order's items and never appends to the old ones.
                val ca = OrderCommodityAdapter()
                ca.setOnItemClickListener { _, vv, position ->
                    val oc = ca.getItem(position)
                    CommodityActivity.start(vv.context, oc.itemId)
                }
                // A null item list leaves the nested list empty.
                item.orderItemSkuList?.run {
                    ca.addData(this)
                }
                applyLinearConfig(adapter = ca)
            }
        }
    }

    companion object {
        fun start(context: Context, subOrderNo: String) {
            Intent(context, SupplierOrderDetailActivity::class.java).apply {
                // An empty number leaves the extra out, and the opened screen then queries with
                // its empty default.
                if (subOrderNo.isNotEmpty()) {
                    putExtra("subOrderNo", subOrderNo)
                }
                context.startActivity(this)
            }
        }
    }
}
