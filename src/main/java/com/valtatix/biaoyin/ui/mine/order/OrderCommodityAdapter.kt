/*
 * Binds one commodity row of an order: name, spec text, quantity, formatted price and picture. It
 * shows a refund status label only when OrderApi returns a non-empty label. It shows the 7-day
 * no-reason refund marker only when the item qualifies. The name's line limit follows that marker.
 */
package com.valtatix.biaoyin.ui.mine.order

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.OrderCommodity
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import android.widget.ImageView
import android.widget.TextView

/**
 * @description 订单商品适配器
 */
class OrderCommodityAdapter : BaseQuickAdapter<OrderCommodity, BaseViewHolder>(
    R.layout.mx_common_item_order_commodity
) {
    override fun convert(holder: BaseViewHolder, item: OrderCommodity) {

        // An empty label means nothing to show, and it hides the status view below.
        val refundTip = OrderApi.getRefundStatusLabel(item.orderReturnStatus)

        holder.setText(R.id.item_order_commodity_name, item.itemName)
            .setText(R.id.item_order_commodity_desc, item.skuValue)
            .setGone(R.id.item_order_commodity_status, refundTip.isEmpty())
            .setText(R.id.item_order_commodity_status, refundTip)
            .setText(R.id.item_order_commodity_num, "x" + item.quantity)
            .setText(R.id.item_order_commodity_price, item.sellPrice.toPrice())
            .setGone(R.id.item_order_commodity_no_reason_refund, !item.is7DayNoReasonRefund)
        item.picUrl.loadW200(
            holder.getView<ImageView>(R.id.item_order_commodity_image),
            holder.itemView.context
        )
        // With the no-reason-refund marker visible, the name is limited to one line; otherwise it
        // is limited to two.
        holder.getView<TextView>(R.id.item_order_commodity_name).maxLines =
            if (item.is7DayNoReasonRefund) 1 else 2
    }
}
