/*
 * Binds each OrderCommodity into a product row and routes its refund button. convert decides from
 * the item's order status and its seven-day flag whether the button shows, takes the button label
 * from OrderApi based on orderReturnStatus, loads the picture and sets the name's line limit.
 * openRefund chooses between starting a refund and viewing the status of an existing one.
 */
package com.valtatix.biaoyin.ui.mine.order

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.OrderCommodity
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.ui.mine.refund.RefundActivity
import com.valtatix.biaoyin.ui.mine.refund.RefundStatusActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderDetailCommodityAdapter :
        BaseQuickAdapter<OrderCommodity, BaseViewHolder>(R.layout.mx_common_item_order_commodity) {

    override fun convert(holder: BaseViewHolder, item: OrderCommodity) {
        // 订单状态为 0/1 或确认收货超过七天时隐藏退货按钮
        val hideRefund = when (item.orderStatus.toString()) {
            "0", "1" -> {
                true
            }

            else -> {
                item.confirmReceiveTimeOverSevenDay
            }
        }

        // The per-item status view is always hidden. The refund label is set even when the button
        // is hidden.
        holder.setText(R.id.item_order_commodity_name, item.itemName).setText(R.id.item_order_commodity_spec, item.skuValue)
                .setGone(R.id.item_order_commodity_status, true)

                .setGone(R.id.item_order_commodity_refund, hideRefund)
                .setText(R.id.item_order_commodity_refund, OrderApi.getRefundStatusButton(item.orderReturnStatus))

                .setText(R.id.item_order_commodity_quantity, "x" + item.quantity)
                .setText(R.id.item_order_commodity_price, item.sellPrice.toPrice())

                .setGone(R.id.item_order_commodity_no_reason_refund, !item.is7DayNoReasonRefund)
        val ivPic = holder.getView<ImageView>(R.id.item_order_commodity_pic)
        loadW200(item.picUrl, ivPic, holder.itemView.context)

        // The listener is replaced on every bind, so a recycled row always refers to the item it
        // currently shows.
        holder.getView<View>(R.id.item_order_commodity_refund).setOnClickListener {
            openRefund(it.context, item)
        }

        val tvName = holder.getView<TextView>(R.id.item_order_commodity_name)
        // The name is kept to one line when the no-reason-refund badge is visible, and two lines
        // otherwise.
        tvName.maxLines = if (item.is7DayNoReasonRefund) 1 else 2
    }

    /**
     * 退款
     */
    private fun openRefund(context: Context, orderCommodity: OrderCommodity) {
        // Only return status "0" opens a new refund request. Every other value opens the status
        // screen, located by skuId and subOrderNo.
        when (orderCommodity.orderReturnStatus.toString()) {
            "0" -> {
                // 订单退款
                RefundActivity.start(context, orderCommodity)
            }
            else -> {
                // 订单退款状态
                RefundStatusActivity.start(context,skuId = orderCommodity.skuId,
                        subOrderNo = orderCommodity.subOrderNo)
            }
        }
    }
}
