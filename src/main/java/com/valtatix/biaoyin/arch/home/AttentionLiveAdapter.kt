/*
 * Binds each Live item into a fixed-height grid cell that shows a cover, an avatar, a status
 * badge, a title, a nickname, a like count and a red-envelope tag. createBaseViewHolder sets the
 * height once for each new holder, and convert runs on every bind. The badge takes one of three
 * states. An ended stream shows playback with its start time, a reservation shows a trailer with
 * its start time, and anything else shows live with a gif and the watch description. The avatar
 * and nickname come from the supplier when one is present, otherwise from the anchor fields.
 */
package com.valtatix.biaoyin.arch.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.applyHeight
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class AttentionLiveAdapter(private val itemHeight: Int) : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.item_home_live) {
    override fun createBaseViewHolder(view: View): BaseViewHolder {
        // The height is set when the holder is created, so recycled views keep it and convert
        // never has to set it again.
        view.applyHeight(itemHeight)
        return super.createBaseViewHolder(view)
    }

    /**
     * run makes the item view's Context the receiver, so `this` in the body is the Context handed
     * to the image loaders.
     */
    override fun convert(holder: BaseViewHolder, item: Live): Unit = holder.itemView.context.run {
        val cover = holder.getView<ImageView>(R.id.item_live_cover)
        item.headImgUrl.loadImage(cover, this)
        // 头像
        val avatar = holder.getView<ImageView>(R.id.item_live_avatar)
        (if (item.supplier != null) item.supplier?.headImg else item.anchorHeadImg).loadImage(avatar, this)
        val statusViewBg = holder.getView<View>(R.id.item_live_status)
        val statusViewAnim = holder.getView<ImageView>(R.id.item_live_status_anim)  // 进行中动画
        // Holders are recycled, so a view last bound as a live stream would keep showing the gif
        // for a playback or trailer item unless it is hidden here first.
        statusViewAnim.gone() // 先隐藏他
        val statusViewLabel = holder.getView<TextView>(R.id.item_live_status_label)
        val statusViewContent = holder.getView<TextView>(R.id.item_live_status_content)
        val isReservation = item.isReservationLive // 是否开启预约状态
        // The ended check comes first, so an ended stream that still has the reservation flag
        // shows as playback, not as a trailer.
        if (item.liveStatus == Live.STATUS_END) {
            // 回放
            statusViewLabel.text = "回放"
            statusViewContent.text = item.startTime.format("MM-dd HH:mm")
            statusViewBg.setBackgroundResource(R.drawable.mx_home_live_status_playback)
        } else if (isReservation) {
            // 预告
            statusViewLabel.text = "预告"
            statusViewContent.text = item.startTime.format("MM-dd HH:mm")
            statusViewBg.setBackgroundResource(R.drawable.mx_home_live_status_trailer)
        } else {
            // 直播中
            statusViewAnim.visible() // gif可见
            // Only the live branch makes the gif visible and starts it.
            ImageLoader.loadGif(this, statusViewAnim, R.drawable.gif_home_live) // 播放gif
            statusViewLabel.text = "直播中"
            statusViewContent.text = item.watchDesc()
            statusViewBg.setBackgroundResource(R.drawable.mx_home_live_status_start)
        }

        val title: String = item.name
        val nickname = if (item.supplier != null) item.supplier?.storeName else item.anchorName
        // The like count is hidden for reservations and whenever likeCount is below 1. For
        // example, a live stream with 0 likes shows no count.
        holder.setText(R.id.item_live_title, title)
                .setText(R.id.item_live_nickname, nickname)
                .setText(R.id.item_live_praise, Live.format(item.likeCount))
                .setGone(R.id.item_live_praise, isReservation || item.likeCount < 1) // 若是预约状态(或点赞数小于1)，则隐藏点赞数
                .setGone(R.id.item_red_envelope_status, !item.isGrabRedEnvelope) // 红包标签
    }
}
