/*
 * Binds each sub-order on an order detail screen to one shop row. The row shows the supplier name
 * and the buyer's remark as read-only text, above a nested list of that sub-order's commodities.
 * Tapping a commodity opens its commodity page by item id.
 */
package com.valtatix.biaoyin.ui.mine.order

import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 订单详情中的店铺列表适配器
 */
class OrderDetailShopAdapter :
    BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_mine_order_item_shop) {
    override fun convert(holder: BaseViewHolder, item: SubOrder) {

        // The remark label is shown and the input is hidden, so the remark is read-only here. The
        // whole remark block is hidden when the remark is null or empty, and the submitted-price
        // summary is always hidden.
        holder.setText(R.id.item_shop_name, item.supplierName)
            .setText(R.id.order_content_remark_label, item.remark)
            .setGone(R.id.order_content_remark_label, false)
            .setGone(R.id.order_content_remark_input, true)
            .setGone(
                R.id.order_content_remark_layout,
                item.remark.isNullOrEmpty()
            ) //买家留言非空的时候, 显示买家的留言
            .setGone(R.id.shop_commodity_summary_layout, true) //隐藏提交的价格

        // A new commodity adapter is built on every bind. A null sku list leaves the nested list
        // empty.
        holder.getView<RecyclerView>(R.id.item_shop_commodity_rv).applyLinearConfig(
            adapter = OrderDetailCommodityAdapter().apply {
                setOnItemClickListener { _, view, position ->
                    val data = this.getItem(position)
                    CommodityActivity.start(view.context, data.itemId)
                }
            }.also { commodityAdapter -> item.orderItemSkuList?.let { commodityAdapter.addData(it) } }
        )
    }
}
