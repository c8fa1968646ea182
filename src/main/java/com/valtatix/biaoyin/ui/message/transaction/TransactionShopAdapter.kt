/*
 * Binds one sub-order row in the transaction list: the status update time, the supplier name and
 * head image, and a nested list of its SKUs. Tapping the supplier name opens that supplier's shop.
 */
package com.valtatix.biaoyin.ui.message.transaction

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.SubOrder
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.applyPerformClick
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.ui.supplier.ShopActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class TransactionShopAdapter(
    val divider: RecyclerView.ItemDecoration? = null
) : BaseQuickAdapter<SubOrder, BaseViewHolder>(R.layout.mx_message_item_transaction) {
    override fun convert(holder: BaseViewHolder, item: SubOrder) {
        holder.setText(
            R.id.item_transaction_date,
            item.statusUpdateTime?.format() ?: "0"
        )
            .setText(R.id.item_transaction_name, item.supplierName)

        // A new commodity adapter is built on every bind. A null SKU list shows an empty list.
        item.orderItemSkuList.orEmpty().let {
            val rv = holder.getView<RecyclerView>(R.id.item_transaction_rv)
            // Every nested list shares the one divider given to the constructor.
            rv.applyLinearConfig(
                adapter = TransactionCommodityAdapter().apply { setList(it) },
                divider = divider
            )
            rv.applyPerformClick(holder.itemView)
        }

        val shopCover = holder.getView<ImageView>(R.id.item_transaction_icon)
        item.headImg.loadW200(shopCover, shopCover.context)
        // The listener is replaced on each bind, so a recycled row always opens the supplier of
        // the item it now shows.
        holder.getView<View>(R.id.item_transaction_name).setOnClickListener {
            ShopActivity.start(it.context, item.supplierId)
        }
    }
}
