/*
 * Binds one sub-order as a shop block inside an order list row. It shows the supplier name, status
 * label, summary and total price above a nested commodity list. Tapping a commodity opens the
 * whole order's detail by orderNo when the sub-order's status is "1". Any other status opens the
 * sub-order detail by subOrderNo.
 */
package com.valtatix.biaoyin.ui.mine.order

import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderShopAdapter : BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_mine_order_item_shop) {
    override fun convert(holder: BaseViewHolder, item: SubOrder) {
        holder.setText(R.id.item_shop_name, item.supplierName)
            .setText(R.id.item_shop_order_status, OrderApi.getStatusLabel(item.orderStatus))
            .setText(R.id.shop_commodity_summary, item.summary())
            .setText(R.id.shop_commodity_summary_price, item.totalPrice().toPrice())

        // The cast in the apply block holds because the adapter set just above is an
        // OrderCommodityAdapter. The status is compared through toString, so the check works for a
        // numeric or a string field.
        holder.getView<RecyclerView>(R.id.item_shop_commodity_rv).applyLinearConfig(
            adapter = OrderCommodityAdapter().also { commodityAdapter ->
                item.orderItemSkuList?.let { commodityAdapter.addData(it) }
            }
        ).apply {
            (adapter as OrderCommodityAdapter).setOnItemClickListener { _, view, _ ->
                if (1.toString() == item.orderStatus.toString())
                    OrderDetailActivity.start(view.context, item.orderNo) //订单详情页
                else OrderDetailActivity.start(
                    view.context,
                    subOrderNo = item.subOrderNo
                ) // 子订单详情页
            }
        }
    }
}
