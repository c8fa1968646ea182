/*
 * Binds one Live to a grid card showing the cover, avatar, a status badge with a date, the title,
 * nickname and room, and up to two product thumbnails with a count. Views are recycled, so each
 * optional view is hidden first and then shown only in the branch that applies. Whenever supplier
 * is present, its fields are used in place of the anchor fields for the avatar and the nickname.
 */
package com.valtatix.biaoyin.ui.home

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import de.hdodenhof.circleimageview.CircleImageView

class HomeFeaturedLiveAdapter : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.mx_home_item_featured_live) {

    override fun convert(holder: BaseViewHolder, item: Live) {
        val context = holder.itemView.context
        // 封面
        loadImage(item.headImgUrl, holder.getView<ImageView>(R.id.item_featured_live_cover), context)
        // 头像
        loadImage(
            if (item.supplier != null) item.supplier?.headImg else item.anchorHeadImg,
            holder.getView<ImageView>(R.id.item_featured_live_avatar),
            context
        )
        // 直播状态
        var dateText = ""
        // Both status views are hidden first so a recycled card does not keep the badge from an
        // earlier item.
        holder.getView<TextView>(R.id.item_featured_live_status_live).gone()
        holder.getView<LinearLayout>(R.id.item_featured_live_status_layout).gone()
        val liveStatusView = holder.getView<TextView>(R.id.item_featured_live_status_type)
        // The end check comes first, so an ended live that also counts as a reservation shows as
        // playback.
        if (item.liveStatus == Live.STATUS_END) {
            // 回放
            holder.getView<LinearLayout>(R.id.item_featured_live_status_layout).visible()
            liveStatusView.text = "回放"
            liveStatusView.setBackgroundResource(R.drawable.mx_home_live_status_playback)
            dateText = item.watchDesc()
        } else if (item.isReservationLive()) {
            // 预告
            holder.getView<LinearLayout>(R.id.item_featured_live_status_layout).visible()
            liveStatusView.text = "预告"
            liveStatusView.setBackgroundResource(R.drawable.mx_home_live_status_trailer)
            // The start time is shown as month-day and hour:minute, for example 05-17 20:30.
            dateText = item.startTime.format("MM-dd HH:mm")
        } else {
            // 直播
            holder.getView<TextView>(R.id.item_featured_live_status_live).visible()
            // A live that is running shows watchDesc on its own badge, and dateText stays empty.
            holder.getView<TextView>(R.id.item_featured_live_status_live).text = item.watchDesc()
        }
        // 昵称
        val nickname = if (item.supplier != null) item.supplier?.storeName else item.anchorName
        // 数据
        holder.setText(R.id.item_featured_live_title, item.name)
            .setText(R.id.item_featured_live_nickname, nickname)
            .setText(R.id.item_featured_live_room, "房间号:${item.roomId}")
            .setText(R.id.item_featured_live_status_date, dateText)
        // 商品
        holder.getView<CircleImageView>(R.id.item_featured_live_commodity_1).gone()
        // All four product views are hidden first; a null or empty list leaves them hidden.
        holder.getView<CircleImageView>(R.id.item_featured_live_commodity_2).gone()
        holder.getView<TextView>(R.id.item_featured_live_commodity_count_1).gone()
        holder.getView<TextView>(R.id.item_featured_live_commodity_count_2).gone()
        item.liveRoomItemRelList?.apply {
            val commodityCount = this.size
            // Only the first two products get thumbnails, and the total count goes on the second
            // counter: 5 items show 5件, while 100 or more show 99+件.
            if (commodityCount > 1) {
                holder.getView<CircleImageView>(R.id.item_featured_live_commodity_1).visible()
                holder.getView<CircleImageView>(R.id.item_featured_live_commodity_2).visible()
                holder.getView<TextView>(R.id.item_featured_live_commodity_count_2).visible()
                loadW200(this[0].picUrl, holder.getView<CircleImageView>(R.id.item_featured_live_commodity_1), context)
                loadW200(this[1].picUrl, holder.getView<CircleImageView>(R.id.item_featured_live_commodity_2), context)
                holder.getView<TextView>(R.id.item_featured_live_commodity_count_2).text =
                    if (commodityCount < 100) "${commodityCount}件" else "99+件"
            } else if (commodityCount == 1) {
                holder.getView<CircleImageView>(R.id.item_featured_live_commodity_1).visible()
                holder.getView<TextView>(R.id.item_featured_live_commodity_count_1).visible()
                loadW200(this[0].picUrl, holder.getView<CircleImageView>(R.id.item_featured_live_commodity_1), context)
                holder.getView<TextView>(R.id.item_featured_live_commodity_count_1).text = "1件"
            }
        }
    }
}
