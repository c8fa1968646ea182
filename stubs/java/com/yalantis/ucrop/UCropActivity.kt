// Replacement for uCrop's UCropActivity (com.yalantis:ucrop 2.2.0 is built on the old android.support library): crops
// the source image around its centre to the asked aspect ratio (the whole image without one), writes it to the output
// uri as JPEG and returns RESULT_OK with that uri; an image that can't be read or written returns RESULT_CANCELED.
package com.yalantis.ucrop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File

class UCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI)
        val output = intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)
        val x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f)
        val y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f)
        val done = try {
            val bitmap = source?.let { uri -> read(uri)?.use { BitmapFactory.decodeStream(it) } }
            if (bitmap != null && output != null) {
                val cropped = if (x > 0 && y > 0) crop(bitmap, x / y) else bitmap
                write(output)?.use { cropped.compress(Bitmap.CompressFormat.JPEG, 90, it) } == true
            } else false
        } catch (e: Exception) {
            false
        }
        if (done) setResult(RESULT_OK, Intent().setData(output).putExtra(UCrop.EXTRA_OUTPUT_URI, output))
        else setResult(RESULT_CANCELED)
        finish()
    }

    private fun read(uri: Uri) = if (uri.scheme == "file") File(uri.path!!).inputStream() else contentResolver.openInputStream(uri)

    private fun write(uri: Uri) = if (uri.scheme == "file") File(uri.path!!).outputStream() else contentResolver.openOutputStream(uri)

    /** The largest centred part of the image with width / height = ratio. */
    private fun crop(bitmap: Bitmap, ratio: Float): Bitmap {
        var w = bitmap.width
        var h = bitmap.height
        if (w.toFloat() / h > ratio) w = (h * ratio).toInt() else h = (w / ratio).toInt()
        w = w.coerceIn(1, bitmap.width)
        h = h.coerceIn(1, bitmap.height)
        return Bitmap.createBitmap(bitmap, (bitmap.width - w) / 2, (bitmap.height - h) / 2, w, h)
    }
}
