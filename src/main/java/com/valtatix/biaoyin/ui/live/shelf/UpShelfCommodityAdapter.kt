/*
 * Binds rows of commodities that are not yet on the shelf and shelves them one at a time. Each row
 * shows the name, price, a 1-based index and a cover image. Its up-shelf button calls
 * batchUpCommodity for the target live. On success the row is removed from the adapter, and on
 * failure the server message is toasted.
 */
package com.valtatix.biaoyin.ui.live.shelf

import android.view.View
import android.widget.ImageView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class UpShelfCommodityAdapter(
    private val targetLiveId: Long
) :
    BaseQuickAdapter<LiveCommodity, BaseViewHolder>(R.layout.mx_live_commodity_item, null) {
    override fun convert(holder: BaseViewHolder, item: LiveCommodity) {
        val context = holder.itemView.context
        holder.setText(R.id.live_commodity_item_name, item.commodityName())
            .setText(R.id.live_commodity_item_price, item.salePrice.toPrice())
            .setText(R.id.live_commodity_item_index, (holder.adapterPosition + 1).toString())
            .setGone(R.id.live_commodity_item_up_shelf, false)

        item.picUrl.loadW200(holder.getView<ImageView>(R.id.live_commodity_item_cover), context)
        holder.getView<View>(R.id.live_commodity_item_up_shelf).setOnClickListener {
            // The id array has one element, so each click shelves exactly one commodity.
            LiveApi.get()
                .batchUpCommodity(
                    targetLiveId,
                    longArrayOf(item.commodityId()),
                    object : ApiCallback<Any>() {
                        override fun onSuccess(t: Any?) {
                            super.onSuccess(t)
                            context.toast("上架成功")
                            // Dropping the item keeps the list limited to commodities that are not
                            // yet on the shelf.
                            remove(item)
                        }

                        override fun onFailure(
                            code: String?,
                            msg: String?,
                            t: Throwable?) {
                            super.onFailure(code, msg, t)
                            // msg is inserted as it is, so a null message shows as "null".
                            context.toast("上架失败：$msg")
                        }
                    })
        }
    }
}
