/*
 * Binds each purchased commodity of an order to a row. Its name and sub-order number go into fixed
 * Chinese sentence templates, and loadW200 loads picUrl into the icon using that view's context.
 */
package com.valtatix.biaoyin.ui.message.transaction

import android.widget.ImageView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.OrderCommodity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TransactionCommodityAdapter : BaseQuickAdapter<OrderCommodity, BaseViewHolder>(
  R.layout.mx_message_item_transaction_commodity
) {

  override fun convert(holder: BaseViewHolder, item: OrderCommodity) {
    holder.setText(R.id.item_transaction_commodity_name, "你购买的【${item.itemName}】")
      .setText(R.id.item_transaction_commodity_content, "来自${item.subOrderNo}(订单号)")
    val icon = holder.getView<ImageView>(R.id.item_transaction_commodity_icon)
    loadW200(item.picUrl, icon, icon.context)
  }
}
