/*
 * Base grid adapter for picking commodities. Each row shows a name, a price, a cover and a
 * checkbox whose image comes from isItemChecked. Clicks on the cover and on the choose area are
 * handed to the subclass. Subclasses own the selection state and must rebind a row after changing
 * it, because the checkbox is set only in convert.
 */
package com.valtatix.biaoyin.ui.live.commodity

import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 选择商品Adapter（抽象）
 */
abstract class AbsChooseCommodityAdapter : BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.mx_choose_live_commodity_item) {

    abstract fun onItemCoverClick(item: Commodity, position: Int)

    abstract fun onItemContentClick(item: Commodity, position: Int)

    abstract fun isItemChecked(id: Long): Boolean

    override fun convert(holder: BaseViewHolder, item: Commodity) {
        val context = holder.itemView.context
        val isChecked = isItemChecked(item.id)
        holder
            .setText(R.id.live_commodity_name, item.name)
            .setText(R.id.live_commodity_price, item.salePrice.toPrice())
            .setImageResource(R.id.live_commodity_choose, if (isChecked) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected)

        holder.getView<ImageView>(R.id.live_commodity_cover).apply {
            item.picUrl.loadW200(this, context)
            // adapterPosition is read when the click happens rather than when the row is bound, so
            // it reflects any moves since binding.
            setOnClickListener { onItemCoverClick(item, holder.adapterPosition) }
        }
        holder.getView<View>(R.id.live_commodity_choose_layout).setOnClickListener { onItemContentClick(item, holder.adapterPosition) }
    }

}
