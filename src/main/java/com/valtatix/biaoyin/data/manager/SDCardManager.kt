/*
 * Lays out the app's folders on external storage by joining a configured root with fixed subfolder
 * names. Every path getter has a side effect: it creates the folder before returning its absolute
 * path. clearCache and delete remove folders recursively, and getCacheSize measures Glide's
 * internal disk cache.
 */
package com.valtatix.biaoyin.data.manager

import android.content.Context
import android.os.Environment

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.util.MiaoXiLog
import com.bumptech.glide.Glide

import java.io.File

object SDCardManager {

    private val TAG = SDCardManager::class.java.simpleName

    private const val PATH_UPGRADE = "Upgrade/"

    private const val PATH_IMAGE_CACHE = "Images/"

    private const val PATH_CROP_IMAGE = "Crop/"

    private const val PATH_SHARE_IMAGE = "Share/"

    private const val PATH_LIVE_COVER = "LiveCover/"

    private const val PATH_EXCEL_UPLOAD = "ExcelUpload/"

    private const val PATH_EXCEL_DOWNLOAD = "ExcelDownload/"

    private const val PATH_TEMP = "Temp/"

    private const val PATH_HPROF = "Hprof/"

    private const val PATH_CRASH = "Crash/"

    private const val PATH_ADVERTISEMENT = "Advertisement/"

    /**
     * The root is read from App config lazily, on the first path request. Subfolders are
     * plain-concatenated onto it, so a root like "x/" makes tempPath() give <sdcard>/x/Temp.
     */
    private val PATH_ROOT: String by lazy { App.config().sdcardRootDir() }

    fun sdcard() = Environment.getExternalStorageDirectory().absolutePath as String

    fun rootPath() = path(PATH_ROOT, true)

    fun upgradePath() = path(PATH_UPGRADE)

    fun imageCachePath() = path(PATH_IMAGE_CACHE)

    fun cropImagePath() = path(PATH_CROP_IMAGE)

    fun shareImagePath() = path(PATH_SHARE_IMAGE)

    fun liveCoverPath() = path(PATH_LIVE_COVER)

    fun excelDownloadPath() = path(PATH_EXCEL_DOWNLOAD)

    fun excelUploadPath() = path(PATH_EXCEL_UPLOAD)

    fun tempPath() = path(PATH_TEMP)

    fun hprofPath() = path(PATH_HPROF)

    fun crashPath() = path(PATH_CRASH)

    fun advertisementPath() = path(PATH_ADVERTISEMENT)

    /**
     * Dots in the package name become slashes, e.g. a.b.c gives tencent/imsdklogs/a/b/c. Unlike
     * path(), this getter never creates the folder.
     */
    fun timLogPath() = File(sdcard(), "tencent/imsdklogs/${App.context.packageName}/".replace(".", "/")).absolutePath as String

    /**
     * With root set, child is placed directly under sdcard (used for the root itself); otherwise
     * it goes under PATH_ROOT. The result of mkdirs is ignored, so the returned path may still not
     * exist.
     */
    private fun path(child: String, root: Boolean = false): String {
        val file = File(sdcard(), if (root) child else PATH_ROOT + child)
        if (!file.exists()) file.mkdirs()
        return file.absolutePath
    }

    fun getCacheSize(context: Context): Long {
        try {
            // Measures only this folder inside the app's cache dir, not the external folders that
            // clearCache also removes. Any exception yields 0.
            val cacheDir = File(context.cacheDir.toString() + "/image_manager_disk_cache")
            return getFolderSize(cacheDir)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
    }

    /**
     * Recursively sums file lengths. A directory whose listFiles returns null counts as 0, and an
     * exception mid-walk returns the partial sum.
     */
    private fun getFolderSize(file: File): Long {//取得文件夹大小
        var size: Long = 0
        try {
            val files = file.listFiles()
            if (files != null && files.isNotEmpty()) {
                for (file in files) {
                    size += if (file.isDirectory) {
                        getFolderSize(file)
                    } else {
                        file.length()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return size
    }

    /**
     * 清理缓存文件
     */
    fun clearCache(context: Context) {
        // Glide's clearDiskCache must run on a background thread, so clearCache must not be called
        // from the main thread.
        Glide.get(context).clearDiskCache()
        // Each getter recreates its folder just before it is deleted. The Excel, Hprof, Crash and
        // Advertisement folders are left untouched.
        delete(upgradePath())
        delete(imageCachePath())
        delete(cropImagePath())
        delete(shareImagePath())
        delete(liveCoverPath())
        delete(tempPath())
    }

    /**
     * Children are deleted before their parent because File.delete fails on a non-empty directory.
     * Each outcome is logged as a warning, and failures are not retried.
     */
    fun delete(file: File) {
        if (!file.exists()) return
        if (file.isDirectory) {
            file.listFiles()?.run {
                if (isNotEmpty()) {
                    for (f in this) delete(f)
                }
            }
        }
        val success = file.delete()
        MiaoXiLog.w(TAG, "Delete file($success): ${file.absolutePath}")
    }

    fun delete(path: String) = delete(File(path))
}
