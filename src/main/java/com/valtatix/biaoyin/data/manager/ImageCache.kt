/*
 * Builds File paths for shared, cached, live-cover, cropped and gallery images, and loads bitmaps
 * through a disk cache. load looks for a cache file named from the type, the id and today's date.
 * On a hit it decodes the file from disk. On a miss it fetches a thumbnail through ImageLoader,
 * writes it to that file and then passes it on. Because the name includes the day, a file written
 * on an earlier day is not found.
 */
package com.valtatix.biaoyin.data.manager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.valtatix.biaoyin.extension.format
import java.io.File
import java.io.FileOutputStream

/** 图片缓存管理 */
object ImageCache {

    private const val PNG = ".png"
    private const val JPG = ".jpg"

    /**
     * Day stamp used in share and cache file names, so the same id maps to a new file on each
     * calendar day.
     */
    fun date(): String = System.currentTimeMillis().format("yyyyMMdd")

    /**
     * For example, prefix "Shop" and id 12 give Shop12_ followed by the day stamp and .png, inside
     * the share directory.
     */
    fun createShareFile(id: Long, prefix: String) = File(
        SDCardManager.shareImagePath(), "$prefix$id" + "_" + date() + PNG
    )

    fun createCacheFile(id: Long, prefix: String) = File(
        SDCardManager.imageCachePath(), "$prefix$id" + "_" + date() + PNG
    )

    fun createLiveCoverFile(id: Long) = File(
        SDCardManager.liveCoverPath(), TYPE_LIVE_COVER + id + JPG
    )

    fun createCropFile() = File(
        SDCardManager.cropImagePath(), "Crop_${System.currentTimeMillis().format("yyyyMMddHHmmss")}$JPG"
    )

    fun createGalleryFile(name: String? = null): File {
        // Creates the "MiaoXi" folder under the public Pictures directory if it does not exist
        // yet.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MiaoXi")
        if (!dir.exists()) dir.mkdirs()
        return if (name.isNullOrEmpty()) {
            File(dir, "mx_" + System.currentTimeMillis().format("yyyyMMddHHmmss") + PNG)
        } else {
            File(dir, name)
        }
    }

    /** 加载缓存图片 */
    fun load(context: Context, id: Long, url: String, type: String, listener: BitmapLoadListener) {
        val file = createCacheFile(id, type)
        if (file.exists()) {
            try {
                val bitmap = toBitmap(file)
                listener.onSuccess(bitmap)
            } catch (e: Exception) {
                listener.onFailure(e)
            }
        } else {
            // Requests the thumbnail URL that ImageLoader.gen builds with the "_200w.jpg" suffix,
            // not the original url.
            val thumbnail = ImageLoader.gen(url, "_200w$JPG")
            ImageLoader.bitmap(context, thumbnail, object : BitmapLoadListener {
                override fun onSuccess(bitmap: Bitmap) {
                    cache(file, bitmap)
                    listener.onSuccess(bitmap)
                }
                override fun onFailure(t: Throwable) {
                    listener.onFailure(t)
                }
            })
        }
    }

    /** 将图片写入缓存文件 */
    fun cache(file: File, bitmap: Bitmap) {
        try {
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                fos.flush()
            }
        } catch (e: Exception) {
            // A failed write is printed and not rethrown, so load still reports success with the
            // fetched bitmap.
            e.printStackTrace()
        }
    }

    fun toBitmap(file: File) = BitmapFactory.decodeFile(file.absolutePath)

    /**
     * Values passed to load as type and to the create functions as prefix; createLiveCoverFile
     * uses TYPE_LIVE_COVER directly.
     */
    const val TYPE_COMMODITY = "Commodity"
    const val TYPE_SHOP = "Shop"
    const val TYPE_LIVE = "Live"
    const val TYPE_LIVE_COVER = "LiveCover"
}
