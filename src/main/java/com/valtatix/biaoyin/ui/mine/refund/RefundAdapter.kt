/*
 * Binds one refund row: it formats the creation time, picks a review message to show, and lays out
 * the name and date fields differently for supplier and non-supplier lists.
 */
package com.valtatix.biaoyin.ui.mine.refund

import android.widget.ImageView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Refund
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

// 是否为供货商
class RefundAdapter(private val isSupplier: Boolean) :
    BaseQuickAdapter<Refund, BaseViewHolder>(R.layout.mx_refund_item) {

    override fun convert(holder: BaseViewHolder, item: Refund) {
        val time = item.createTime.format()
        // 退货理由
        val reason = when {
            "-1" == item.returnStatus.toString() -> when (item.appealStatus) {
                0 -> item.checkMessage
                -1 -> item.appealCheckMessage
                else -> ""
            }
            else -> ""
        }
        // For a supplier, the name field shows the consignee and the date field shows the time;
        // otherwise, the time moves into the name field and the date field is blanked.
        holder.setText(R.id.refund_item_user_name, if (isSupplier) "收货人：${item.consigneeName}" else time)
            .setText(R.id.refund_item_date, if (isSupplier) time else "")
            // 退货类型 + 退货状态
            .setText(R.id.refund_item_status, item.refundTypeAndStatus)
            .setText(R.id.refund_item_count, "x${item.returnQuantity}")
            .setText(R.id.refund_item_title, item.itemName)
            .setText(R.id.refund_item_opinion, reason)
            .setText(R.id.refund_item_price, item.sellPrice.toPrice())
            .setText(R.id.refund_item_sku, item.skuValue)
            .setText(R.id.refund_item_order_no, "订单号：${item.subOrderNo}")

        val context = holder.itemView.context
        val cover = holder.getView<ImageView>(R.id.refund_item_cover)
        item.itemUrl.loadW200(cover, context)
    }
}
