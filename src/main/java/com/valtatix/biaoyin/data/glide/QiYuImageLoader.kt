/*
 * Plugs Glide into the Unicorn SDK's image loading. loadImage fetches the uri as a Bitmap with
 * Glide's memory and disk caches turned off, then passes the bitmap to the listener when it is
 * ready. loadImageSync returns null.
 */
package com.valtatix.biaoyin.data.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.qiyukf.unicorn.api.ImageLoaderListener
import com.qiyukf.unicorn.api.UnicornImageLoader

/**
 * des:七鱼自定义图片加载类
 */
class QiYuImageLoader(private val context: Context): UnicornImageLoader {
    override fun loadImage(
        uri: String?,
        width: Int,
        height: Int,
        listener: ImageLoaderListener?
    ) {
        // A null or empty uri returns at once, and the listener is not called.
        if (uri.isNullOrEmpty()) return

        // A width or height of zero or less becomes Target.SIZE_ORIGINAL. For example, width 0
        // makes Glide load the image at its original width instead of a zero-size target.
        val widthX= if (width<=0) Target.SIZE_ORIGINAL else width
        val heightX= if (height<=0) Target.SIZE_ORIGINAL else height

        GlideApp.with(context)
            .asBitmap()
            .load(uri)
            .apply(
                RequestOptions()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
            )
            .into(object : CustomTarget<Bitmap>(widthX,heightX) {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    listener?.onLoadComplete(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    override fun loadImageSync(uri: String?, width: Int, height: Int): Bitmap? {
        return null
    }

}
