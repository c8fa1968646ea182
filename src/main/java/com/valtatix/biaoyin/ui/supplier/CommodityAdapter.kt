/*
 * Binds each Commodity in a shop's product list to a row inflated from mx_supplier_commodity_item.
 * The cover goes through loadW200 with the cover view's own context, and the name and the
 * toPrice-formatted sale price are set as text.
 */
package com.valtatix.biaoyin.ui.supplier

import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.extension.toPrice
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 店铺商品列表
 */
class CommodityAdapter : BaseQuickAdapter<Commodity, BaseViewHolder>(R.layout.mx_supplier_commodity_item) {

    override fun convert(holder: BaseViewHolder, item: Commodity) {
        loadW200(
            item.picUrl,
            holder.getView(R.id.shop_commodity_cover),
            holder.getView<ImageView>(R.id.shop_commodity_cover).context
        )
        // setText returns the holder, so both text calls chain on the same row.
        holder.setText(R.id.shop_commodity_name, item.name)
            .setText(R.id.shop_commodity_price, item.salePrice.toPrice())
    }

}
