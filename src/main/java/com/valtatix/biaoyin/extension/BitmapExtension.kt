/*
 * Converts a Drawable to a Bitmap and writes a Bitmap to a file. saveImageToGallery builds on save
 * and also tells the media scanner about the saved file.
 */
package com.valtatix.biaoyin.extension

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import java.io.File

fun Drawable.toBitmap(): Bitmap {
    // Returns the drawable's own bitmap, not a copy, so drawing on it changes the drawable too.
    if (this is BitmapDrawable && bitmap != null) return bitmap
    // Drawables without a size report -1 intrinsic width and height; coercing to 1 keeps
    // createBitmap at a valid 1×1 or larger.
    val bitmap = Bitmap.createBitmap(intrinsicWidth.coerceAtLeast(1), intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * 保存到文件，返回是否成功
 */
fun Bitmap.save(file: File, format: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG, quality: Int = 100): Boolean =
    try {
        // Returns what compress reports; use closes the stream even when compress throws.
        file.outputStream().use { compress(format, quality, it) }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

/**
 * 保存到相册目录的文件并通知媒体库，返回是否成功
 */
fun Bitmap?.saveImageToGallery(context: Context?, file: File): Boolean {
    // A null bitmap or a failed save gives false, and then no scan is requested.
    val saved = this?.save(file) ?: false
    // Only the path is passed, with no MIME type and no completion callback.
    if (saved && context != null) MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), null, null)
    return saved
}
