/*
 * Supplies banner pages, each a full-size, centre-cropped ImageView. Each page shows a default
 * banner drawable until loadBanner fills it with the item's cover.
 */
package com.valtatix.biaoyin.arch.home

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadBanner
import com.valtatix.biaoyin.data.model.Banner
import com.youth.banner.adapter.BannerAdapter

class HomeBannerAdapter(list: List<Banner>) : BannerAdapter<Banner, HomeBannerAdapter.ViewHolder>(list) {


    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The placeholder is set once at creation, so a page shows it until a cover loads.
        imageView.setImageResource(R.drawable.channel_default_banner)
        return ViewHolder(imageView)
    }

    override fun onBindView(holder: ViewHolder?, data: Banner?, position: Int, size: Int) {
        // A bind with a null holder or null data is skipped, so the view keeps whatever it last
        // showed.
        if (holder == null || data == null) return
        data.bannerCover.loadBanner(holder.iv, holder.itemView.context)
    }

    /**
     * The ImageView is kept as iv, so binding needs no view lookup.
     */
    class ViewHolder(val iv: ImageView) : RecyclerView.ViewHolder(iv)
}
