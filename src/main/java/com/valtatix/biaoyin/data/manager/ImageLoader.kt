/*
 * Builds sized variants of server image addresses and loads images into views through Glide, with
 * a default placeholder, a circular crop, a blur or GIF playback. The address helpers append a
 * width suffix only to http(s) addresses and leave local paths as they are, then pass the result
 * to ImageLoader. The ImageLoader methods that deliver into a view or a listener first ask canLoad
 * whether the owning Activity is still alive, and return or report failure instead of starting a
 * request. Blurred loads centre-crop first, then shrink and box-blur the bitmap.
 */
package com.valtatix.biaoyin.data.manager

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.glide.GlideApp
import com.valtatix.biaoyin.util.MiaoXiLog
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File
import java.security.MessageDigest
import java.util.Locale

// --------------------generate image--------------------//

fun String?.isNetworkImage(): Boolean {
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
        // The receiver is used as a local file path. Disk caching is switched off for this
        // request, so Glide reads the file again whenever the result is not in its memory cache.
        GlideApp.with(context).load(File(this)).apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(image)
    }
}

fun String?.loadImage(image: ImageView, context: Context = App.context, size: String? = null) {
    if (this is String) {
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
        // The 1080 variant is fetched as a raw Bitmap so that its real size is known before it is
        // shown. If the page is already gone, bitmap reports a failure, which is ignored below.
        ImageLoader.bitmap(context, genW1080(), object : BitmapLoadListener {
            override fun onSuccess(bitmap: Bitmap) {
                // The download may finish after the page has closed, so the Activity is checked
                // again before the view is touched.
                if (!ImageLoader.canLoad(context)) return
                // Scale the height so the image fills the screen width
                val scale = App.width.toFloat() / bitmap.width
                // Example: App.width 1080 and a 540 x 300 bitmap give scale 2.0, so the view gets
                // full width and a height of 600.
                val lp = image.layoutParams.also {
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = (bitmap.height * scale).toInt()
                }
                image.layoutParams = lp
                image.setImageBitmap(bitmap)
            }

            override fun onFailure(t: Throwable) {
            }
        })
    }
}

// The same helpers called with the url as first argument, e.g. loadW200(url, view, context).
@JvmName("genW200Of") fun genW200(url: String?) = url.genW200()
@JvmName("genW600Of") fun genW600(url: String?) = url.genW600()
@JvmName("genW800Of") fun genW800(url: String?) = url.genW800()
@JvmName("genW1080Of") fun genW1080(url: String?) = url.genW1080()
@JvmName("loadW200Of") fun loadW200(icon: String?, view: ImageView, context: Context = App.context) = icon.loadW200(view, context)
@JvmName("loadFileOf") fun loadFile(path: String?, image: ImageView, context: Context = App.context) = path.loadFile(image, context)
@JvmName("loadImageOf") fun loadImage(url: String?, image: ImageView, context: Context = App.context, size: String? = null) =
    url.loadImage(image, context, size)
@JvmName("loadDynamicOf") fun loadDynamic(url: String?, image: ImageView) = url.loadDynamic(image)

// --------------------image loader--------------------//

object ImageLoader {

    /**
     * 服务器图片按后缀取缩放版本，如 "a.jpg" + "_200w.jpg"；本地路径原样返回，null 或空返回 ""。
     */
    fun gen(url: String?, suffix: String): String = when {
        url.isNullOrEmpty() -> ""
        url.isNetworkImage() -> url + suffix
        else -> url
    }

    /**
     * 所属 Activity 已销毁或正在关闭时不能再发起加载（Glide 会抛异常）；非 Activity 的 context 总可以加载。
     */
    fun canLoad(context: Context?): Boolean {
        // Follows baseContext links until it reaches an Activity, e.g. a theme wrapper around a
        // finishing Activity returns false. The walk also stops at the first context that is not a
        // ContextWrapper, and only a null context gives false there.
        var c = context
        while (c is ContextWrapper) {
            if (c is Activity) return !c.isFinishing && !c.isDestroyed
            c = c.baseContext
        }
        return c != null
    }

    /** 加载图片，placeholder 同时作为占位图和失败图 */
    fun load(context: Context, image: ImageView, url: String?, placeholder: Int = R.drawable.channel_default_image_square) {
        if (!canLoad(context)) return
        GlideApp.with(context).load(url).apply(RequestOptions().placeholder(placeholder).error(placeholder)).into(image)
    }

    fun loadSquare(context: Context, image: ImageView, url: String?) =
        load(context, image, url, R.drawable.channel_default_image_square)

    fun loadBanner(context: Context, image: ImageView, url: String?) =
        load(context, image, url, R.drawable.channel_default_banner)

    /** 圆形图片（头像） */
    fun loadCircular(context: Context, image: ImageView, url: String?) {
        if (!canLoad(context)) return
        GlideApp.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(image)
    }

    /** 高斯模糊图片，model 为网络地址或本地 File */
    fun loadBlur(context: Context, image: ImageView, model: Any?) {
        if (!canLoad(context)) return
        GlideApp.with(context).load(model).apply(blurOptions()).into(image)
    }

    /** 高斯模糊图片作为 View 的背景 */
    fun loadBlurBackground(context: Context, view: View, url: String?) {
        if (!canLoad(context)) return
        // A view target is needed because the result goes into the background rather than an
        // ImageView. The target is bound to the view, so a new request on the same view replaces
        // the earlier one.
        GlideApp.with(context).load(url).apply(blurOptions()).into(object : CustomViewTarget<View, Drawable>(view) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                view.background = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {}

            override fun onResourceCleared(placeholder: Drawable?) {
                // Once Glide clears the request it may reuse the bitmap behind resource, so the
                // background is replaced by the placeholder. The placeholder is null here because
                // blurOptions sets none.
                view.background = placeholder
            }
        })
    }

    /** 播放 drawable 中的 gif */
    fun loadGif(context: Context, image: ImageView, resId: Int) {
        if (!canLoad(context)) return
        GlideApp.with(context).asGif().load(resId).into(image)
    }

    /** 异步下载图片，在主线程调用，结果在主线程回调 */
    fun bitmap(context: Context, url: String?, listener: BitmapLoadListener) {
        if (!canLoad(context)) {
            // This failure is reported before the method returns, not later like the Glide
            // callbacks.
            listener.onFailure(IllegalStateException("页面已关闭，取消加载：$url"))
            return
        }
        GlideApp.with(context).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                listener.onSuccess(resource)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                listener.onFailure(IllegalStateException("图片加载失败：$url"))
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        })
    }

    /** 同步下载图片，须在子线程调用；地址为空或下载失败返回 null */
    fun bitmap(context: Context, url: String?): Bitmap? {
        if (url.isNullOrEmpty()) return null
        return try {
            // applicationContext keeps this request out of any Activity lifecycle, and get()
            // blocks until the bitmap is decoded or the load fails.
            GlideApp.with(context.applicationContext).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            MiaoXiLog.e("图片下载失败：$url, ${e.message}")
            null
        }
    }

    // MultiTransformation applies its parts in order. CenterCrop first produces a bitmap of the
    // target size, then BlurTransformation shrinks and blurs that crop, e.g. an 800 x 600 target
    // becomes a 100 x 75 blurred bitmap that the view scales back up.
    private fun blurOptions() = RequestOptions.bitmapTransform(MultiTransformation(CenterCrop(), BlurTransformation()))

    /**
     * 先缩小到 1/8 再做两遍盒式模糊（横、竖），显示时放大即得到柔和的模糊效果。
     */
    private class BlurTransformation(private val radius: Int = 6, private val sampling: Int = 8) : BitmapTransformation() {

        override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
            // Integer division gives 0 for sides shorter than sampling, so each side is held at 1
            // pixel or more, e.g. a 5 x 900 bitmap becomes 1 x 112.
            val w = (toTransform.width / sampling).coerceAtLeast(1)
            val h = (toTransform.height / sampling).coerceAtLeast(1)
            val pixels = IntArray(w * h)
            Bitmap.createScaledBitmap(toTransform, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h)
            // A horizontal pass followed by a vertical pass over its output gives a square box
            // average of up to 13 x 13 pixels with the default radius 6.
            val blurred = blur(blur(pixels, w, h, true), w, h, false)
            return Bitmap.createBitmap(blurred, w, h, Bitmap.Config.ARGB_8888)
        }

        private fun blur(src: IntArray, w: Int, h: Int, horizontal: Boolean): IntArray {
            val out = IntArray(src.size)
            val length = if (horizontal) w else h
            val lines = if (horizontal) h else w
            for (line in 0 until lines) {
                for (i in 0 until length) {
                    var a = 0; var r = 0; var g = 0; var b = 0
                    // The window is clamped at the edges, so n shrinks there: with radius 6, i = 0
                    // averages pixels 0..6 (n = 7) instead of 13.
                    val from = maxOf(0, i - radius)
                    val to = minOf(length - 1, i + radius)
                    for (k in from..to) {
                        val c = src[if (horizontal) line * w + k else k * w + line]
                        // ushr keeps alpha unsigned, and each of the four channels is summed on
                        // its own.
                        a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                    }
                    val n = to - from + 1
                    out[if (horizontal) line * w + i else i * w + line] = ((a / n) shl 24) or ((r / n) shl 16) or ((g / n) shl 8) or (b / n)
                }
            }
            return out
        }

        override fun updateDiskCacheKey(messageDigest: MessageDigest) {
            // The key includes radius and sampling, so blurred results with different settings get
            // separate disk cache entries.
            messageDigest.update("ImageLoader.Blur($radius,$sampling)".toByteArray())
        }

        // equals and hashCode agree with the cache key, so Glide treats two instances with the
        // same settings as the same transformation.
        override fun equals(other: Any?) = other is BlurTransformation && other.radius == radius && other.sampling == sampling

        override fun hashCode() = "ImageLoader.Blur($radius,$sampling)".hashCode()
    }
}
