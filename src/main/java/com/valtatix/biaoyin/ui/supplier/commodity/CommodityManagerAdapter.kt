/*
 * Binds each Commodity to a row showing cover, name, price and sold count, and routes the row's
 * up, down, edit and delete buttons to CommodityMenuInterface with that row's item. useUpMenu
 * decides which of the up and down buttons is shown; each row shows exactly one of them.
 */
package com.valtatix.biaoyin.ui.supplier.commodity

import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 商品管理
 **/
class CommodityManagerAdapter(
        private val useUpMenu: Boolean,
        private val menuImpl: CommodityMenuInterface
) : BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.mx_commodity_edit_item, null) {

    /**
     * Listeners are set again on every bind, so a recycled row calls back with its current item.
     */
    override fun convert(holder: BaseViewHolder, item: Commodity) {

        val cover = holder.getView<ImageView>(R.id.commodity_edit_item_cover)
        loadW200(item.picUrl, cover, cover.context)

        // The chain ends with getView, which returns the up button, so the first listener attaches
        // to it. Visibility: true shows up and hides down; false does the reverse.
        holder.setText(R.id.commodity_edit_item_name, item.name)
                .setText(R.id.commodity_edit_item_price, item.salePrice.toPrice())
                .setText(R.id.commodity_edit_item_count, "已售：${item.sellNum}件")
                .setGone(R.id.commodity_edit_item_menu_up, !useUpMenu)
                .setGone(R.id.commodity_edit_item_menu_down, useUpMenu)
                .getView<View>(R.id.commodity_edit_item_menu_up).setOnClickListener {
                    menuImpl.onUpCommodity(item)
                }
        holder.getView<View>(R.id.commodity_edit_item_menu_down).setOnClickListener {
            menuImpl.onDownCommodity(item)
        }
        holder.getView<View>(R.id.commodity_edit_item_menu_edit).setOnClickListener {
            menuImpl.onEditCommodity(item)
        }
        holder.getView<View>(R.id.commodity_edit_item_menu_delete).setOnClickListener {
            menuImpl.onDeleteCommodity(item)
        }
    }

}
