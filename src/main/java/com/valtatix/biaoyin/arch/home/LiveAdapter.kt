/*
 * Adapts a mixed list of home live entries, where each item's type picks the row: 1 inflates a
 * live card and 2 an advertisement card. Every inflated row is forced to the itemHeight given at
 * construction before its holder is made. Binding dispatches on view type to setupLive or
 * setupBanner. setupLive fills the cover, avatar, a three-way status badge, title, nickname, like
 * count and red-envelope flag. setupBanner loads only the ad image.
 */
package com.valtatix.biaoyin.arch.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.model.Banner
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.api.HomeLiveListByCategoryItem
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.applyHeight
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.visible
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LiveAdapter constructor(
    private val itemHeight: Int
) : BaseDelegateMultiAdapter<HomeLiveListByCategoryItem, BaseViewHolder>() {

    init {
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<HomeLiveListByCategoryItem>() {
            // The item's own type field is used directly as the view type, so it has to be one of
            // the values registered below.
            override fun getItemType(data: List<HomeLiveListByCategoryItem>, position: Int): Int {
                return data[position].type
            }
        })
        // 1: live, 2: advertisement
        getMultiTypeDelegate()?.addItemType(1, R.layout.item_home_live)
            ?.addItemType(2, R.layout.item_home_advertisement)
    }

    override fun createBaseViewHolder(view: View): BaseViewHolder {
        // The height is applied once per created holder, so a recycled row keeps it for every
        // later bind.
        view.applyHeight(itemHeight)
        return super.createBaseViewHolder(view)
    }

    override fun convert(holder: BaseViewHolder, item: HomeLiveListByCategoryItem) {
        // A view type other than 1 or 2 matches no branch, and the row is left unbound.
        when (holder.itemViewType) {
            1 -> setupLive(holder, item.liveObject)
            2 -> setupBanner(holder, item.adObject)
        }
    }

    private fun setupBanner(holder: BaseViewHolder, item: Banner?) {
        val coverView = holder.getView<ImageView>(R.id.item_live_cover)
        // A null Banner gives loadImage a null receiver; the call is not skipped.
        item?.bannerImg.loadImage(coverView, holder.itemView.context)
    }

    private fun setupLive(holder: BaseViewHolder, item: Live?) {
        // When liveObject is null, nothing on the row is bound.
        if (item != null) {
            // 图片
            val context = holder.itemView.context
            val coverView = holder.getView<ImageView>(R.id.item_live_cover)
            item.headImgUrl.loadImage(coverView, context)

            // 头像
            val liveSupplier = item.supplier
            val avatarView = holder.getView<ImageView>(R.id.item_live_avatar)
            // A supplier, when present, overrides the anchor for the avatar, just as it does for
            // the nickname further down.
            val headImg = (if (liveSupplier != null) liveSupplier.headImg else item.anchorHeadImg)
            headImg.loadImage(avatarView, context)

            val liveStatusView = holder.getView<View>(R.id.item_live_status)
            val liveStatusAnimView = holder.getView<ImageView>(R.id.item_live_status_anim)
            val liveStatusLabelView = holder.getView<TextView>(R.id.item_live_status_label)
            val liveStatusContentView = holder.getView<TextView>(R.id.item_live_status_content)

            // The GIF view is hidden first so that only the in-progress branch shows it; otherwise
            // a recycled row could keep it visible.
            liveStatusAnimView.gone()

            val isReservationLive = item.isReservationLive
            when {
                // Ended status is checked before the reservation flag, so an ended reservation
                // shows as playback, not as a trailer.
                item.liveStatus == Live.STATUS_END -> {
                    liveStatusLabelView.text = "回放"
                    liveStatusContentView.text = item.startTime.format("MM-dd HH:mm")
                    liveStatusView.setBackgroundResource(R.drawable.mx_home_live_status_playback)
                }
                isReservationLive -> {
                    liveStatusLabelView.text = "预告"
                    liveStatusContentView.text = item.startTime.format("MM-dd HH:mm")
                    liveStatusView.setBackgroundResource(R.drawable.mx_home_live_status_trailer)
                }
                else -> {
                    liveStatusAnimView.visible()
                    ImageLoader.loadGif(context, liveStatusAnimView, R.drawable.gif_home_live)
                    liveStatusLabelView.text = "直播中"
                    liveStatusContentView.text = item.watchDesc()
                    liveStatusView.setBackgroundResource(R.drawable.mx_home_live_status_start)
                }
            }

            val nickname = if (item.supplier != null) item.supplier?.storeName else item.anchorName

            holder.setText(R.id.item_live_title, item.name)
                .setText(R.id.item_live_nickname, nickname)
                .setText(R.id.item_live_praise, Live.format(item.likeCount))
                .setGone(R.id.item_live_praise, isReservationLive || item.likeCount < 1)
                .setGone(R.id.item_red_envelope_status, !item.isGrabRedEnvelope)
        }
    }
}
