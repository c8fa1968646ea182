/*
 * Binds one package row: its carrier and number text, a shipped or unshipped status, and a nested
 * list of the package's SKUs drawn with the divider passed to the constructor.
 */
package com.valtatix.biaoyin.ui.message.transaction

import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.LogisticsItem
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.applyPerformClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TransactionLogisticAdapter(
    val divider: RecyclerView.ItemDecoration? = null
) : BaseQuickAdapter<LogisticsItem, BaseViewHolder>(R.layout.mx_message_item_transaction_detail) {
    override fun convert(holder: BaseViewHolder, item: LogisticsItem) {
        // The status depends only on whether the logistics number is null or empty, so the
        // unshipped group built by the detail screen reads 未发货.
        holder.setText(R.id.item_transaction_detail_name, item.logisticsCompanyAndNo())
            .setText(
                R.id.item_transaction_detail_status,
                if (item.logisticsNo.isNullOrEmpty()) "未发货" else "已发货"
            )

        // A new commodity adapter is built on every bind. A null SKU list shows an empty nested
        // list.
        item.orderItemSkuList.orEmpty().let {
            val rv = holder.getView<RecyclerView>(R.id.item_transaction_detail_rv)
            // The same divider instance is handed to every nested list.
            rv.applyLinearConfig(
                adapter = TransactionCommodityAdapter().apply { setList(it) },
                divider = divider
            )
            rv.applyPerformClick(holder.itemView)
        }
    }
}
