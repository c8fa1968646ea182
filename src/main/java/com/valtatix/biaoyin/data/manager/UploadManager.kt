/*
 * Zips a log folder into the temp directory, uploads the archive through GlobalApi, then cleans
 * up. uploadCrashLog points uploadZip at the crash folder and reports any exception it throws.
 * uploadZip builds a timestamped archive name, compresses the folder and sends the zip. On success
 * it deletes the source folder unless App.debug is set, and the callback's end hook deletes the
 * zip. An empty zip is deleted without being uploaded.
 */
package com.valtatix.biaoyin.data.manager

import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.extension.deleteAsync
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import java.io.File
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException

object UploadManager {

    private fun createZipName(label: String): String {
        return label + "_" + UserManager.get().userId() + "_1.3.2.4_36_" + System.currentTimeMillis() + ".zip"
    }

    fun uploadCrashLog() {
        try {
            uploadZip(SDCardManager.crashPath(), "Crash")
        } catch (e: Exception) {
            Report.error("上传Crash日志异常：${e.message}", e)
        }
    }

    @Throws(ZipException::class)
    fun uploadZip(path: String, label: String) {
        val file = File(path)
        // A missing or empty path returns without creating any zip.
        if (path.isEmpty() || !file.exists()) {
            return
        }
        val files = file.listFiles()
        // listFiles returns null for a non-directory, so both that case and an empty folder skip
        // the upload.
        if (files.isNullOrEmpty()) return


        val start = System.currentTimeMillis()
        val zip = File(SDCardManager.tempPath(), createZipName(label))
        val zipFile = ZipFile(zip.absolutePath)
        zipFile.addFolder(file)
        MiaoXiLog.e("压缩文件完成，耗时：${System.currentTimeMillis() - start}ms.")
        if (!zip.exists()) return
        // A zero-length archive is removed instead of sent.
        if (zip.length() > 0) {
            GlobalApi.get().uploadFile(zip.absolutePath.toMultipartBody(), object : ApiCallback<Any>() {

                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    if (!App.debug) {
                        // In debug builds the source logs stay on disk after upload.
                        file.deleteAsync()
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    Report.error("[$label]日志上传失败：$path, $code, $msg")
                }

                override fun end() {
                    // The temporary zip is removed here once the request finishes, not in
                    // onSuccess or onFailure.
                    zip.deleteAsync()
                }
            })
        } else {
            zip.deleteAsync()
        }

    }
}
