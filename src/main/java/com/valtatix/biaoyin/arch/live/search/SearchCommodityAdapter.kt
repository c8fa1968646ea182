/*
 * Binds each Commodity to a row showing its name, formatted price, cover and a checkbox icon. All
 * selection logic stays in the SearchCommodityInterface passed in. The adapter holds no selection
 * state: it asks impl on every bind whether the ID is checked, so the icon changes only when the
 * row is rebound. Cover taps and taps on the choose area go back with the item and its position.
 */
package com.valtatix.biaoyin.arch.live.search

import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SearchCommodityAdapter(private val impl: SearchCommodityInterface) :
        BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.mx_choose_live_commodity_item, null) {

    override fun convert(holder: BaseViewHolder, item: Commodity) {
        val context = holder.itemView.context
        // Read at bind time only, so toggling selection elsewhere needs a rebind to show.
        val isChecked = impl.isCommodityChecked(item.id)
        holder.setText(R.id.live_commodity_name, item.name)
                .setText(R.id.live_commodity_price, toPrice(item.salePrice))
                .setImageResource(R.id.live_commodity_choose,
                        if (isChecked) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected)
        val preview = holder.getView<ImageView>(R.id.live_commodity_cover)
        loadW200(item.picUrl, preview, context)
        preview.setOnClickListener {
            // adapterPosition is read at click time, not bind time, so it follows later moves; it
            // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
            impl.onCommodityCoverClick(item, holder.adapterPosition)
        }

        holder.getView<View>(R.id.live_commodity_choose_layout)
                .setOnClickListener {
                    impl.onCommodityContentClick(item, holder.adapterPosition)
                }
    }

}
