// Stand-in for Matisse (com.zhihu.android:matisse, not served): opens the system image picker with the caller's
// request code and reads the picked images' paths out of the result.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File

class Matisse private constructor(private val activity: Activity?, private val fragment: Fragment?) {

    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(this, mimeTypes)

    internal fun start(intent: Intent, requestCode: Int) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    companion object {
        private var appContext: Context? = null
        internal var maxSelectable = 1

        @JvmStatic
        fun from(activity: Activity): Matisse {
            appContext = activity.applicationContext
            return Matisse(activity, null)
        }

        @JvmStatic
        fun from(fragment: Fragment): Matisse {
            appContext = fragment.requireContext().applicationContext
            return Matisse(fragment.activity, fragment)
        }

        /**
         * The paths of the picked images, at most as many as maxSelectable allowed.
         */
        @JvmStatic
        fun obtainPathResult(data: Intent): List<String> {
            val uris = mutableListOf<Uri>()
            data.clipData?.let { clip -> for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) } }
            if (uris.isEmpty()) data.data?.let { uris.add(it) }
            return uris.take(maxSelectable).mapNotNull { path(it) }
        }

        // A content uri with no readable file behind it is copied into the cache.
        private fun path(uri: Uri): String? {
            if (uri.scheme == null || uri.scheme == "file") return uri.path
            val context = appContext ?: return null
            val resolver = context.contentResolver
            try {
                resolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use { cursor ->
                    val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    if (cursor.moveToFirst() && index >= 0) {
                        val path = cursor.getString(index)
                        if (path != null && File(path).canRead()) return path
                    }
                }
                val file = File(context.cacheDir, "matisse_${System.currentTimeMillis()}_${uri.hashCode()}.jpg")
                resolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
                return file.path
            } catch (e: Exception) {
                return null
            }
        }
    }
}

/**
 * Collects the picker options; forResult starts the system picker for the chosen image types.
 */
class SelectionCreator internal constructor(private val matisse: Matisse, private val mimeTypes: Set<MimeType>) {
    private var maxSelectable = 1

    fun showSingleMediaType(single: Boolean) = this

    fun countable(countable: Boolean) = this

    fun maxSelectable(max: Int) = apply { maxSelectable = max }

    fun restrictOrientation(orientation: Int) = this

    fun imageEngine(engine: com.zhihu.matisse.engine.impl.GlideEngine) = this

    // The system picker offers its own camera, so capture and its strategy are only kept.
    fun capture(enable: Boolean) = this

    fun captureStrategy(strategy: com.zhihu.matisse.internal.entity.CaptureStrategy) = this

    fun theme(themeId: Int) = this

    fun forResult(requestCode: Int) {
        Matisse.maxSelectable = maxSelectable
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.map { it.mimeType }.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        matisse.start(intent, requestCode)
    }
}
