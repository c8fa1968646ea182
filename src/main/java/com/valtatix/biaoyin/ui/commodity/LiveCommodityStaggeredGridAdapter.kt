/*
 * Binds LiveCommodity items into the same shop item layout, using the same visibility rules as
 * CommodityStaggeredGridAdapter. The name comes from commodityName() instead, and the tag checks
 * still compare against the Commodity tag constants.
 */
package com.valtatix.biaoyin.ui.commodity

import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW400
import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.extension.addDeleteLine
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.ui.user.UserManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LiveCommodityStaggeredGridAdapter : BaseQuickAdapter<LiveCommodity, BaseViewHolder>(R.layout.mx_shop_commodity_item) {

    override fun convert(holder: BaseViewHolder, item: LiveCommodity) {
        val imageView = holder.getView<ImageView>(R.id.shop_commodity_cover)
        ImageLoader.loadSquare(imageView.context, imageView, item.picUrl.genW400())

        // With no signed-in user the level is 0.
        val level = UserManager.get().user?.level ?: 0

        // True below USER_LEVEL_ANCHOR: the market price is shown and the commission hidden;
        // otherwise the market price is hidden and the commission is shown with shareAwardPrice.
        val canShowPrice = level < UserManager.USER_LEVEL_ANCHOR
        holder.setText(R.id.shop_commodity_name, item.commodityName())
                .setText(R.id.shop_commodity_price, item.salePrice.toText())
                .setText(R.id.shop_commodity_market_price, item.showPrice.toPrice())
                .setGone(R.id.shop_commodity_market_price, !canShowPrice)
                .setGone(R.id.shop_commodity_tag_layout, item.itemTagList?.isEmpty() ?: true)
                .setGone(R.id.shop_commodity_tag_special, item.itemTagList?.contains(Commodity.TAG_SPECIAL) != true)
                .setGone(R.id.shop_commodity_tag_new, item.itemTagList?.contains(Commodity.TAG_NEW) != true)
                .setGone(R.id.shop_commodity_commission, canShowPrice)
                .setText(R.id.shop_commodity_commission, item.shareAwardPrice.toPrice())
        // Applied on every bind to the reused market-price view.
        holder.getView<TextView>(R.id.shop_commodity_market_price).addDeleteLine()
    }

}
