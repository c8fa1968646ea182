/*
 * Shows a paged list of orders filtered by the status string passed in the arguments, with action
 * buttons under each row. onLoadData queries OrderApi with the base class's pageIndex and that
 * status. Unless the filter is "1", process splits every order that is not in status "1" into one
 * row per sub-order. OrderListAdapter then chooses buttons from the row's status: cancel and pay
 * for "1", logistics for "15", and logistics plus confirm receipt for "7". Paying stores the order
 * in currentOrder so a permission result can retry it, and cancel, confirm receipt and Alipay all
 * end by reloading the list.
 */
package com.valtatix.biaoyin.ui.mine.order

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.REQUEST_CODE_PAYMENT
import com.valtatix.biaoyin.data.interfaces.RefreshInterface
import com.valtatix.biaoyin.data.manager.PayManager
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Order
import com.valtatix.biaoyin.data.model.PayInfo
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.OrderListResponse
import com.valtatix.biaoyin.data.source.remote.OrderPayResponse
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.applyPerformClick
import com.valtatix.biaoyin.extension.divider
import com.valtatix.biaoyin.extension.getStringArgument
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.common.CommonListMarginFragment
import com.valtatix.biaoyin.ui.common.checkAliPayPermissionResult
import com.valtatix.biaoyin.ui.message.transaction.TransactionDetailActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 设置底部区域的显示
 * @param helper 订单条目的 ViewHolder
 * @param hideAll 是否隐藏所有内容
 * @param showTotalPrice 是否显示右边总价
 * @param showLeftButton 是否显示左边的按钮
 * @param showRightButton 是否显示右边的按钮
 */
fun setupBottomContent(
    helper: BaseViewHolder,
    hideAll: Boolean = true,
    showTotalPrice: Boolean = false,
    showLeftButton: Boolean = false,
    showRightButton: Boolean = false,
    leftButtonText: String = "取消订单",
    rightButtonText: String = "去付款"
) {
    // With hideAll true, the default, the whole bottom area is gone and nothing else is touched.
    // The other flags and texts take effect only when hideAll is false.
    helper.setGone(R.id.item_order_layout, hideAll)
    if (!hideAll) {
        helper.setGone(R.id.item_order_total_price_layout, !showTotalPrice)
        helper.setGone(R.id.item_cancel_order, !showLeftButton)
        helper.setGone(R.id.item_payment_order, !showRightButton)

        // An empty text leaves the view's current text in place, which on a recycled view may be
        // the text from an earlier bind.
        if (leftButtonText.isNotEmpty()) helper.setText(R.id.item_cancel_order, leftButtonText)
        if (rightButtonText.isNotEmpty()) helper.setText(R.id.item_payment_order, rightButtonText)
    }
}

class OrderListFragment : CommonListMarginFragment(), RefreshInterface {

    /**
     * Filled from the "orderStatus" argument in onInitViewBefore. "1" selects the unpaid branch
     * both in process and in the row click.
     */
    private var orderStatus: String = ""

    /**
     * Created on first access, which happens at the click-listener setup in initView, after
     * orderDivider has been assigned. Touching it before initView would pass a null divider.
     */
    private val targetAdapter by lazy { OrderListAdapter(orderDivider, this) }

    private var orderDivider: RecyclerView.ItemDecoration? = null

    override fun onInitViewBefore() {
        orderStatus = getStringArgument("orderStatus")
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        orderDivider = parentView.context.divider()
        targetAdapter.setOnItemClickListener { adapter, view, position ->
            val order = targetAdapter.getItem(position)
            // Under filter "1" a row is a whole order and opens by orderNo. Otherwise process has
            // split the rows, so the first sub-order is the row's own. A row without sub-orders
            // ignores the tap.
            if (orderStatus == "1") {
                OrderDetailActivity.start(targetActivity, order.orderNo)
            } else {
                val subOrderList = order.subOrderList

                if (subOrderList.isNullOrEmpty()) return@setOnItemClickListener

                OrderDetailActivity.start(targetActivity, subOrderNo = subOrderList[0].subOrderNo)
            }
        }
        targetRecyclerView().applyLinearConfig(disableEdge = false, adapter = targetAdapter)
    }

    override fun onLoadData(refresh: Boolean) {
        // A null or empty result list reaches setupDataWithRefresh as null, so process never sees
        // an empty list.
        OrderApi.get().query(pageIndex, orderStatus, object : ApiCallback<OrderListResponse>() {

            override fun onSuccess(t: OrderListResponse?) {
                super.onSuccess(t)
                val list = t?.list
                setupDataWithRefresh(
                    refresh, if (list.isNullOrEmpty()) null else process(list), targetAdapter
                )
            }

            override fun end() {
                loadEnd(refresh)
            }

        })
    }

    /**
     * Example: the filter is "7" and the page holds order A (status 1, sub-orders a1 and a2) and
     * order B (status 7, sub-orders b1 and b2). The result is [A, B with only b1, B with only b2].
     * An order not in status "1" whose subOrderList is null yields no rows.
     */
    private fun process(list: List<Order>): List<Order> {
        if (orderStatus == "1") {
            // 未支付
            return list
        }
        val result = mutableListOf<Order>()
        list.forEach { order: Order ->
            if ("${order.orderStatus}" == "1") {
                result.add(order)
            } else {
                // 拆分订单
                order.subOrderList?.forEach {
                    result.add(order.copy(subOrderList = mutableListOf(it)))
                }
            }
        }
        return result
    }

    /**
     * Holds the order whose payment is waiting on a permission result, so
     * onRequestPermissionsResult can restart it.
     */
    private var currentOrder: Order? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The payment is retried only for REQUEST_CODE_PAYMENT, only while an order is pending,
        // and only when the Alipay permission check on grantResults passes.
        if (requestCode == REQUEST_CODE_PAYMENT && currentOrder != null) {
            if (checkAliPayPermissionResult(targetActivity, grantResults)) {
                paymentOrder(currentOrder!!)
            }
        }
    }

    private fun paymentOrder(order: Order) {
        // The copy is stored before the permission check. When checkPayPermission returns false,
        // no pay request is sent here, and the permission callback later re-enters with this copy.
        currentOrder = order.copy()
        if (PayManager.checkPayPermission(targetActivity, REQUEST_CODE_PAYMENT)) {
            OrderApi.get().payOrder(order.orderNo, order.payType, object : ApiCallback<OrderPayResponse>() {

                override fun onSuccess(t: OrderPayResponse?) {
                    super.onSuccess(t)
                    MiaoXiLog.d("支付订单:onSuccess: $t")
                    // A null response or a null preview ends silently. payType 1 goes to Alipay, 2
                    // to WeChat Pay, and any other value does nothing.
                    val payInfo = t?.preview ?: return
                    when (order.payType) {
                        1 -> {
                            // 支付宝支付
                            alipayOrder(payInfo)
                        }
                        2 -> {
                            // 微信支付
                            PayManager.wechatPay(payInfo)
                        }
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    appContext.toast("支付失败：$msg")
                }

            })
        }
    }

    internal fun alipayOrder(payInfo: PayInfo) {
        // PayManager.alipay runs off the UI thread inside taskOnIO. The list is then reloaded on
        // the UI thread whatever the outcome, before the success or failure toast.
        taskOnIO {
            val result = PayManager.alipay(targetActivity, payInfo.payString)
            val successful = PayManager.isAlipaySuccess(result)
            withUI {
                onRefresh()
                if (successful) {
                    appContext.toast("支付宝支付成功")
                } else {
                    appContext.toast("支付宝支付失败")
                }
            }
        }
    }

    override fun autoRefresh(): Boolean = true

    inner class OrderListAdapter(
        val divider: RecyclerView.ItemDecoration? = null, val refreshImpl: RefreshInterface
    ) : BaseQuickAdapter<Order, BaseViewHolder>(R.layout.mx_mine_order_item) {

        override fun convert(holder: BaseViewHolder, item: Order) {
            val itemCancelOrder = holder.getView<View>(R.id.item_cancel_order)
            val itemPaymentOrder = holder.getView<View>(R.id.item_payment_order)

            // The first sub-order of the row. In split rows it is the only one, and it drives the
            // status and the logistics and receipt actions.
            val order = item.subOrderList?.firstOrNull()

            // The status comes from the row's first sub-order, or from the parent order when it has
            // none. In split rows that is the row's only sub-order.
            when (if (order != null) "${order.orderStatus}" else "${item.orderStatus}") {
                "1" -> {
                    // Unpaid: the total comes from the parent order's payPrice, and all three
                    // bottom parts show with the default cancel and pay labels.
                    holder.setText(R.id.item_order_total_price, item.payPrice.toPrice())
                    setupBottomContent(holder, false, true, true, true)
                    itemCancelOrder.setOnClickListener { view -> onCancelOrder(view.context, item) }
                    itemPaymentOrder.setOnClickListener { paymentOrder(item) }
                }
                "15" -> {
                    // Only the left button is shown, relabelled as the logistics query. A null
                    // first sub-order makes the tap do nothing.
                    setupBottomContent(holder, false, false, true, false, "查询物流")
                    itemCancelOrder.setOnClickListener { order?.let { queryLogistics(it) } }
                }
                "7" -> {
                    // Both buttons are shown: the left one queries logistics, and the right one
                    // confirms receipt after a dialog, acting on the first sub-order.
                    setupBottomContent(holder, false, false, true, true, "查询物流", "确认收货")
                    itemCancelOrder.setOnClickListener { order?.let { queryLogistics(it) } }
                    itemPaymentOrder.setOnClickListener {
                        requireActivity().showDialog("是否确定收货?", onRight = { order?.let { confirmReceipt(it) } })
                    }
                }
                else -> {
                    // Every other status hides the whole bottom area. Click listeners left on the
                    // recycled buttons from an earlier bind stay attached to hidden views.
                    setupBottomContent(holder)
                }
            }

            val recyclerView = holder.getView<RecyclerView>(R.id.item_shop_rv)
            // Each bind builds a fresh shop adapter holding all of the row's sub-orders.
            // applyPerformClick forwards taps on the nested list to the row view, so the
            // fragment's row click still fires.
            val adapter = OrderShopAdapter()
            item.subOrderList?.let { adapter.addData(it) }

            recyclerView.applyLinearConfig(adapter = adapter)
            recyclerView.applyPerformClick(holder.itemView)
        }

        /**
         * The confirmation dialog is shown only when the context is an Activity; otherwise the tap
         * does nothing.
         */
        private fun onCancelOrder(context: Context, order: Order) {
            if (context is Activity) {
                context.showDialog("确定取消订单？", onRight = { cancelOrder(context, order) })
            }
        }

        /**
         * Cancels by the parent orderNo. On success, refreshImpl, which is the fragment, reloads
         * the list.
         */
        internal fun cancelOrder(context: Context, order: Order) {
            OrderApi.get().cancelOrder(order.orderNo, object : ApiCallback<Any>() {

                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    refreshImpl.onRefresh()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    context.toast("取消订单失败：$msg")
                }

            })
        }

        private fun queryLogistics(subOrder: SubOrder) {
            TransactionDetailActivity.start(targetActivity, subOrder.subOrderNo)
        }

        /**
         * Confirms by subOrderNo, so only that sub-order's receipt is confirmed. A success reloads
         * the list through refreshImpl.
         */
        internal fun confirmReceipt(subOrder: SubOrder) {
            OrderApi.get().confirmReceipt(subOrder.subOrderNo, object : ApiCallback<Any>() {

                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    refreshImpl.onRefresh()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    context.toast("确认收货失败：$msg")
                }

            })
        }

    }

}
