/*
 * Displays a list of image URLs as swipeable, zoomable pages. start packs the URLs and a starting
 * index into an Intent. onInitViewBefore unpacks them into index and images, and initView then
 * builds the pager around a GalleryAdapter. Each page is a PhotoView that loads a genW1080 variant
 * of its URL. A long press asks the user whether to save the image. Saving loads the bitmap,
 * writes it to the gallery on an IO task, and reports the result with a toast on the UI thread.
 */
package com.valtatix.biaoyin.ui.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.BitmapLoadListener
import com.valtatix.biaoyin.data.manager.ImageCache
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.manager.genW1080
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.extension.saveImageToGallery
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.widget.PhotoViewPager
import uk.co.senab.photoview.PhotoView

/**
 * 图片大图浏览
 */
class GalleryActivity : AppBaseActivity() {

    /**
     * Starting page, read from the intent and defaulting to 0. initView ignores values outside the
     * list.
     */
    private var index = 0
    private val images = mutableListOf<String>()

    override fun onInitViewBefore() {
        index = intent.getIntExtra(KEY_INDEX, 0)

        // The list is cleared first, so calling this again does not duplicate entries.
        if (intent.hasExtra(KEY_IMAGES)) {
            images.clear()
            val array = intent.getStringArrayExtra(KEY_IMAGES)
            images.addAll(array!!)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Finishes before super.initView, so the base setup is skipped when there is nothing to
        // show, for example when the intent carries no images extra.
        if (images.isEmpty()) {
            finish()
            return
        }

        super.initView(savedInstanceState)

        findViewById<ImageView>(R.id.gallery_back).setOnClickListener {
            finish()
        }

        val adapter = GalleryAdapter(this, images)
        val viewPager: PhotoViewPager = findViewById(R.id.gallery_vp)
        viewPager.adapter = adapter
        // Keeps up to two pages alive on each side of the current one. For example, with 5 images
        // at page 2, all five stay loaded.
        if (images.size > 2) {
            viewPager.offscreenPageLimit = 2
        }

        // Page 0 is already the pager default. An invalid index, such as 5 with only 3 images,
        // leaves the pager on page 0.
        if (index > 0 && index < images.size) {
            viewPager.currentItem = index
        }
    }

    /**
     * The adapter is detached before super.onDestroy so the pager removes its pages.
     */
    override fun onDestroy() {
        findViewById<PhotoViewPager>(R.id.gallery_vp).adapter = null
        super.onDestroy()
    }

    override fun canBack(): Boolean {
        return false
    }

    override fun layout(): Int {
        return R.layout.mx_activity_gallery
    }

    internal class GalleryAdapter constructor(private val ctx: Activity,
                                              private val images: List<String>) : PagerAdapter() {
        override fun getCount(): Int {
            return images.size
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity with that view is
         * the match.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val zoomImg = PhotoView(ctx)
            zoomImg.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The same transformed URL is used both for display and for the save dialog, so the
            // saved image matches the one shown.
            val url = genW1080(images[position])
            ImageLoader.load(ctx, zoomImg, url, R.drawable.channel_default_banner_square)
            zoomImg.setOnLongClickListener {
                showDownloadDialog(url)
                true
            }
            container.addView(zoomImg)
            return zoomImg
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // obj is the PhotoView returned by instantiateItem.
            container.removeView(obj as View)
        }

        private fun showDownloadDialog(url: String) {
            ctx.showDialog("下载图片到本地？",
                    onPositive = {
                        saveImage(url)
                    }
            )
        }

        /**
         * If loading the bitmap fails, a failure toast is shown. If it succeeds, the file is
         * written on an IO task via saveImageToGallery into a new file from
         * ImageCache.createGalleryFile, and the boolean result picks the toast text back on the UI
         * thread.
         */
        private fun saveImage(url: String) {
            ImageLoader.bitmap(ctx, url, object : BitmapLoadListener {
                override fun onSuccess(bitmap: Bitmap) {
                    try {
                        taskOnIO {
                            val saved = bitmap.saveImageToGallery(ctx, ImageCache.createGalleryFile())
                            withUI {
                                ctx.toast(if (saved) "保存成功" else "保存失败")
                            }
                        }
                    } catch (e: Exception) {
                        ctx.toast("保存失败")
                    }
                }

                override fun onFailure(t: Throwable) {
                    ctx.toast("保存失败")
                }
            })
        }
    }

    companion object {

        private const val KEY_INDEX = "index"
        private const val KEY_IMAGES = "images"

        /**
         * An empty list launches nothing. The list is converted to an array because the Intent
         * carries it as a String array extra.
         */
        fun start(context: Context, images: List<String>, index: Int = 0) {
            if (images.isNotEmpty()) {
                val intent = Intent(context, GalleryActivity::class.java)
                intent.putExtra(KEY_INDEX, index)
                val array: Array<String> = images.toTypedArray()
                intent.putExtra(KEY_IMAGES, array)
                context.startActivity(intent)
            }
        }

    }
}
