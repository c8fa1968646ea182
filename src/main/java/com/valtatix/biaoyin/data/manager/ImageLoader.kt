package com.valtatix.biaoyin.data.manager

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.glide.GlideApp
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import java.io.File
import java.util.Locale

// --------------------generate image--------------------//

fun String?.isNetworkImage(): Boolean {
    // Null yields false; the check ignores case, so "HTTP" and "https" prefixes also count as
    // network images.
    return this?.toLowerCase(Locale.CHINA)?.startsWith("http") == true
}

fun String?.genW200() = ImageLoader.gen(this, "_200w.jpg")

fun String?.genW400() = ImageLoader.gen(this, "_400w.jpg")

fun String?.genW600() = ImageLoader.gen(this, "_600w.jpg")

fun String?.genW800() = ImageLoader.gen(this, "_800w.jpg")

fun String?.genW1080() = ImageLoader.gen(this, "_1080w.jpg")

fun String?.loadW200(image: ImageView, context: Context = App.context) {
    if (this is String) {
        ImageLoader.loadSquare(context, image, genW200())
    }
}

fun String?.loadFile(image: ImageView, context: Context = App.context) {
    if (this is String) {
        // Disk cache is off, so a file rewritten at the same path is read again rather than served
        // from a stale cache entry.
        GlideApp.with(context).load(File(this)).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(image)
    }
}

fun String?.loadImage(image: ImageView, context: Context = App.context, size: String? = null) {
    if (this is String) {
        // A null or empty size falls back to the 1080-wide variant.
        ImageLoader.loadSquare(context, image, if (size.isNullOrEmpty()) genW1080() else ImageLoader.gen(this, size))
    }
}

fun String?.loadBanner(image: ImageView, context: Context = App.context, size: String? = null) {
    if (this is String) {
        ImageLoader.loadBanner(context, image, if (size.isNullOrEmpty()) genW1080() else ImageLoader.gen(this, size))
    }
}

fun String?.loadDynamic(image: ImageView) {
    if (this is String) {
        val context = image.context
        ImageLoader.bitmap(context, genW1080(), object : BitmapLoadListener {
            override fun onSuccess(bitmap: Bitmap) {
                // The bitmap arrives asynchronously, so the view's context is checked again before
                // the view is touched.
                if (!ImageLoader.canLoad(context)) return
                // Scale the height so the image fills the screen width
                val scale = App.width.toFloat() / bitmap.width
                val lp = image.layoutParams.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = (bitmap.height * scale).toInt()
                }
                image.layoutParams = lp
                image.setImageBitmap(bitmap)
            }

            // On failure the view keeps its previous image and size.
            override fun onFailure(t: Throwable) {
            }
        })
    }
}
