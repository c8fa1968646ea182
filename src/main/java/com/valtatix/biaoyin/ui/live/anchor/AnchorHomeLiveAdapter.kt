/*
 * Binds a live-room list where each Live is drawn with one of three layouts, picked by its
 * liveType(): a playback card with a cover and up to two commodity thumbnails, a trailer card with
 * a countdown to its start time, or an ongoing-live card with a title and watch text. The delegate
 * registered in init maps each type constant to its layout. convert then switches on the holder's
 * view type and fills only the views of that layout.
 */
package com.valtatix.biaoyin.ui.live.anchor

import android.view.View
import android.widget.ImageView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW400
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.fillZero
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.visible
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AnchorHomeLiveAdapter : BaseDelegateMultiAdapter<Live, BaseViewHolder>() {

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<Live>() {
            // The type is read per position from the current list, and each value returned here
            // needs a matching addItemType entry below, because the layout is looked up by this
            // value.
            override fun getItemType(data: List<Live>, position: Int): Int = data[position].liveType()
        })
        getMultiTypeDelegate()?.addItemType(Live.TYPE_PLAYBACK, R.layout.mx_anchor_home_live_playback_item)
            ?.addItemType(Live.TYPE_TRAILER, R.layout.mx_anchor_home_live_trailer_item)
            ?.addItemType(Live.TYPE_LIVE, R.layout.mx_anchor_home_live_item)
    }

    override fun convert(holder: BaseViewHolder, item: Live) {
        val context = holder.itemView.context
        when (holder.itemViewType) {
            Live.TYPE_PLAYBACK -> {
                // A null commodity list is treated as empty, so the size text reads 0 and both
                // thumbnail slots are hidden.
                val commodityList = item.liveRoomItemRelList ?: arrayListOf()
                val commoditySize = commodityList.size

                // The second slot's label shows the total count rather than anything about the
                // second commodity; for example, five commodities give 共5个 under the second
                // thumbnail.
                holder
                    .setText(R.id.anchor_home_live_playback_item_title, item.name)
                    .setText(R.id.anchor_home_live_playback_item_time, item.startTime.format())
                    .setText(R.id.anchor_home_live_playback_item_watch_number, item.watchDesc())
                    .setText(R.id.anchor_home_live_playback_item_commodity_size, "${commoditySize}款热卖宝贝")
                    .setText(R.id.anchor_home_live_playback_item_commodity2_label, "共${commoditySize}个\n宝贝")

                holder.getView<ImageView>(R.id.anchor_home_live_playback_item_cover).apply {
                    ImageLoader.loadSquare(context, this, item.headImgUrl.genW400())
                }

                holder.getView<View>(R.id.anchor_home_live_playback_item_commodity1_layout).apply {
                    // Visibility is set in both branches because holders are recycled; otherwise a
                    // card reused from an item that had commodities would keep the old thumbnail
                    // showing.
                    if (commodityList.isNotEmpty()) {
                        visible()
                        val commodity = commodityList[0]
                        holder.setText(R.id.anchor_home_live_playback_item_commodity1_price, commodity.salePrice.toPrice())
                        holder.getView<ImageView>(R.id.anchor_home_live_playback_item_commodity1).apply {
                            ImageLoader.loadSquare(context, this, commodity.picUrl.genW400())
                        }
                    } else {
                        invisible()
                    }
                }

                holder.getView<View>(R.id.anchor_home_live_playback_item_commodity2_layout).apply {
                    // The second slot needs at least two entries, so with exactly one commodity
                    // only the first slot shows.
                    if (commodityList.size > 1) {
                        visible()
                        val commodity = commodityList[1]
                        holder.getView<ImageView>(R.id.anchor_home_live_playback_item_commodity2).apply {
                            ImageLoader.loadSquare(context, this, commodity.picUrl.genW400())
                        }
                    } else {
                        invisible()
                    }
                }
            }
            Live.TYPE_TRAILER -> {
                // Countdown until the live starts, split into days, hours, minutes and seconds
                val startTime = item.startTime
                // This is the whole number of seconds from now until startTime. It is zero or
                // negative once the start has passed, which leaves all four fields at 0.
                val offsetSecond = ((startTime - System.currentTimeMillis()) / 1000).toInt()
                var day = 0
                var hour = 0
                var minute = 0
                var second = 0
                if (offsetSecond > 0) {
                    // Worked example: 90061 seconds gives day 1 and a remainder of 3661, then hour
                    // 1 and a remainder of 61, then minute 1, and second 90061 % 60 = 1. Taking
                    // the seconds straight from the total works because days, hours and minutes
                    // are all whole multiples of 60 seconds.
                    day = offsetSecond / (60 * 60 * 24)
                    val offsetHour = offsetSecond - day * 24 * 60 * 60
                    hour = offsetHour / 3600
                    val offsetMinute = offsetHour - hour * 3600
                    minute = offsetMinute / 60
                    second = offsetSecond % 60
                }

                // The countdown is computed only at bind time, so the shown values stay fixed
                // until the item is bound again.
                holder
                    .setText(R.id.anchor_home_live_trailer_item_title, item.name)
                    .setText(R.id.anchor_home_live_trailer_item_time, startTime.format())
                    .setText(R.id.anchor_home_live_trailer_item_day, day.toString())
                    .setText(R.id.anchor_home_live_trailer_item_hour, hour.fillZero())
                    .setText(R.id.anchor_home_live_trailer_item_minute, minute.fillZero())
                    .setText(R.id.anchor_home_live_trailer_item_second, second.fillZero())
            }
            // Ongoing lives show only the title and watch text; any other type falls to the empty
            // else branch and binds nothing.
            Live.TYPE_LIVE -> {
                holder
                    .setText(R.id.anchor_home_live_item_title, item.name)
                    .setText(R.id.anchor_home_live_item_watch_number, item.watchDesc())
            }
            else -> {
            }
        }
    }

}
