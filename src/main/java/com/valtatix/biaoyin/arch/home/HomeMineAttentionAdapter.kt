/*
 * Binds each row of the "my following" list: the anchor name, the avatar and, while progress is
 * true, a pulsing avatar, an animated border and a live GIF. When progress is false, the border
 * and status layouts are hidden. Any animation or GIF left on a recycled row is also cleared, so
 * every bind resets the row from the item alone.
 */
package com.valtatix.biaoyin.arch.home

import android.view.View
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.loadImage
import com.valtatix.biaoyin.data.model.Attention
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 我的关注列表
 */

class HomeMineAttentionAdapter : BaseQuickAdapter<Attention, BaseViewHolder>(R.layout.item_home_mine_attention) {

    override fun convert(holder: BaseViewHolder, item: Attention) {
        val context = holder.itemView.context
        holder.setText(R.id.name, item.anchorName)
            .setGone(R.id.avatar_border_layout, !item.progress)
            .setGone(R.id.live_status_layout, !item.progress)

        val avatarView = holder.getView<ImageView>(R.id.avatar)
        item.anchorHeadImg.loadImage(avatarView, avatarView.context)

        val liveStatusView = holder.getView<ImageView>(R.id.live_status_anim)
        val borderView = holder.getView<View>(R.id.avatar_border)

        if (item.progress) {
            // Both casts throw ClassCastException unless the anim resources have the matching root
            // element, a set for this one and a scale for the next.
            val alphaAnim = AnimationUtils.loadAnimation(
                avatarView.context,
                R.anim.anim_anchor_avatar_border_zoom_and_alpha
            ) as AnimationSet
            val scaleAnim =
                AnimationUtils.loadAnimation(avatarView.context, R.anim.anim_anchor_avatar_zoom) as ScaleAnimation
            avatarView.startAnimation(scaleAnim)
            borderView.startAnimation(alphaAnim)
            ImageLoader.loadGif(context, liveStatusView, R.drawable.gif_home_live)
        } else {
            // Rows are reused, so without these clears a row that once showed a live item would
            // keep pulsing and showing the GIF.
            avatarView.clearAnimation()
            borderView.clearAnimation()
            liveStatusView.setImageDrawable(null)
        }
    }
}
