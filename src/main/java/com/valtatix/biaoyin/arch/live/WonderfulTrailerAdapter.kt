/*
 * Binds each Live to a trailer card showing the title, the anchor name limited to six characters,
 * the product count, a day/hour/minute/second countdown to the start time, the cover, and up to
 * two product previews. The countdown is worked out from the system clock each time a row is
 * bound, so it only moves forward when the adapter is rebound.
 */
package com.valtatix.biaoyin.arch.live

import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW400
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.convert
import com.valtatix.biaoyin.extension.fillZero
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.withMaxLength
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class WonderfulTrailerAdapter : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.item_wonderful_trailer) {

    override fun convert(holder: BaseViewHolder, item: Live) {
        val context = holder.itemView.context
        // A null product list counts as empty, so the count reads 0 and both preview slots are
        // hidden.
        val commodities = item.liveRoomItemRelList ?: arrayListOf()
        val commodityCount = commodities.size
        // Seconds left until the live starts
        val interval = ((item.startTime - System.currentTimeMillis()) / 1000).toInt()
        val model = interval.convert()
        holder.setText(R.id.title, item.name)
            .setText(R.id.anchor_name, item.anchorName.withMaxLength(6, "…"))
            .setText(R.id.commodity_size, "${commodityCount}款热卖宝贝")
            .setText(R.id.commodity2_label, "共${commodityCount}个\n宝贝")
            .setText(R.id.day, model.day.fillZero())
            .setText(R.id.hour, model.hour.fillZero())
            .setText(R.id.minute, model.minute.fillZero())
            .setText(R.id.second, model.second.fillZero())
        // 直播封面
        val liveCover = holder.getView<ImageView>(R.id.live_cover)
        ImageLoader.loadSquare(context, liveCover, item.headImgUrl.genW400())
        // 直播商品推荐 1
        val commodity1Layout = holder.getView<View>(R.id.commodity1_layout)
        // The else branch hides the slot again because view holders are reused, so a card without
        // products does not keep an earlier item's preview.
        if (commodities.isNotEmpty()) {
            commodity1Layout.visible()
            val commodity = commodities[0]
            holder.setText(R.id.commodity1_price, commodity.salePrice.toPrice())
            val commodityCover1 = holder.getView<ImageView>(R.id.commodity1_cover)
            ImageLoader.loadSquare(context, commodityCover1, commodity.picUrl.genW400())
        } else commodity1Layout.invisible()
        // 直播商品推荐 2
        val commodity2Layout = holder.getView<View>(R.id.commodity2_layout)
        // The second slot needs at least two products and shows only a cover, while its label
        // carries the total count.
        if (commodities.size > 1) {
            commodity2Layout.visible()
            val commodity = commodities[1]
            val commodityCover2 = holder.getView<ImageView>(R.id.commodity2_cover)
            ImageLoader.loadSquare(context, commodityCover2, commodity.picUrl.genW400())
        } else commodity2Layout.invisible()
    }

}
