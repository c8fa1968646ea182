/*
 * Holds a banner video cell and looks up its player view by id once, at creation.
 */
package com.valtatix.biaoyin.ui.banner

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val player: StandardGSYVideoPlayer = itemView.findViewById(R.id.item_banner_player)
}
