/*
 * A banner adapter over URL strings: the first slot plays a video if its URL is an mp4, and every
 * other slot shows an image. A view type is chosen per position, a matching holder is inflated,
 * and binding either sets up the player or loads a resized image.
 */
package com.valtatix.biaoyin.ui.banner

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

/**
 *  banner banner 首张视频，其余图片轮播
  */
@Suppress("UNCHECKED_CAST")
class CommodityBannerAdapter(
    private val list: List<String>
) : BannerAdapter<String, RecyclerView.ViewHolder>(list) {
    /**
     * These view-type constants are compared in onCreateHolder and onBindView.
     */
    private val typeVideo = 2
    private val typeImage = 1

    override fun getItemViewType(position: Int): Int {
        val data = getData(getRealPosition(position))
        // Only raw position 0 can be a video, and only when its URL ends in .mp4, ignoring case.
        return if (position == 0 && data.endsWith(".mp4", true)) typeVideo else typeImage
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            typeVideo -> VideoHolder(BannerUtils.getView(parent!!, R.layout.mx_banner_video_item))
            else -> ImageHolder(BannerUtils.getView(parent!!, R.layout.mx_banner_image_item))
        }
    }

    override fun onBindView(holder: RecyclerView.ViewHolder?, data: String?, position: Int, size: Int) {
        // Empty URLs and positions past the list end are skipped and leave the holder unbound.
        if (holder == null || data.isNullOrEmpty() || position >= list.size) return
        val context = holder.itemView.context
        when (holder.itemViewType) {
            typeVideo -> {
                val holder = holder as VideoHolder
                /*列表视频*/
                holder.player.setUp(data, true, null)
                holder.player.backButton.visibility = View.GONE
                /*设置暂停显示预览图*/
                if (list.size > 1) {
                    val imageView = ImageView(context)
                    imageView.layoutParams = ViewGroup.LayoutParams(-1, -1)
                    imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    loadBanner(context, imageView, list[1])
                    holder.player.setThumbImageView(imageView)
                }
            }
            typeImage -> {
                val holder = holder as ImageHolder
                loadBanner(context, holder.image, data)
            }
        }
    }

    private fun loadBanner(context: Context, image: ImageView, url: String) {
        // The URL is turned into a 1080-wide JPEG variant, and the square banner drawable is used
        // as a placeholder.
        ImageLoader.load(context, image, ImageLoader.gen(url, "_1080w.jpg"), R.drawable.channel_default_banner_square)
    }

}
