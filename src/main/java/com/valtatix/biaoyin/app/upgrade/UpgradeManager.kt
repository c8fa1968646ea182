/*
 * Checks the server for a newer app version, offers it in a dialog, downloads the APK through the
 * system DownloadManager and opens the package installer when the file is ready. One shared
 * instance holds the target file, the download URL and the download id between calls. showDialog
 * or checkAndDownload must run before downloadFile, because they set the file and URL that
 * download() reads. Both entry points install a file already on disk at the expected size;
 * otherwise they need DownloadManager to be enabled and storage permission to be granted before a
 * download is queued. The download id is also stored through Xml so queryDownloadProgress can be
 * called with it later.
 */
package com.valtatix.biaoyin.app.upgrade

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.valtatix.biaoyin.app.uri
import com.valtatix.biaoyin.data.REQUEST_CODE_PERMISSION_STORAGE
import com.valtatix.biaoyin.data.manager.progress
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.manager.showPositiveDialog
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.data.source.local.Xml
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.util.Report
import java.io.File

class UpgradeManager private constructor() {
    companion object {
        /**
         * Created on the first get() and then reused for the rest of the process, so the fields
         * below carry over between screens.
         */
        private var instance: UpgradeManager? = null
        fun get(): UpgradeManager {
            if (instance == null) {
                instance = UpgradeManager()
            }
            return instance!!
        }
    }

    /**
     * Holds the value from DownloadManager.enqueue, or -1 when the URL was empty; it is 0 until
     * the first download.
     */
    private var apkDownloadId: Long = 0
    private var apkFile: File? = null
    private val title = "软件升级"
    /**
     * Stays empty until upgrade info has been handled, and download() queues nothing while it is
     * empty.
     */
    private var apkDownloadUrl = ""

    /**
     * The system download provider's package, used both to test whether it is enabled and to open
     * its settings page.
     */
    private val downloadManagerPackage = "com.android.providers.downloads"

    // 获取升级文件
    fun getUpgradeApk() = apkFile

    /**
     * Passes every server result to the optional callback, and on success with hasUpdate also
     * opens the upgrade dialog.
     */
    fun checkUpdate(activity: Activity, callback: ApiCallback<AppUpgradeInfo>? = null) {
        GlobalApi.get().checkUpdate(object : ApiCallback<AppUpgradeInfo>() {
            override fun onSuccess(t: AppUpgradeInfo?) {
                super.onSuccess(t)
                callback?.onSuccess(t)
                t?.let {
                    if (it.hasUpdate) {
                        showDialog(activity, it)
                    }
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                callback?.onFailure(code, msg, t)
            }

            override fun end() {
                super.end()
                callback?.end()
            }
        })
    }

    fun showDialog(act: Activity, info: AppUpgradeInfo) {
        if (act.isFinishing || act.isDestroyed) return
        // Must be set before any download, since download() writes to this file and installApk
        // reads it.
        apkFile = createNewVersionApk(info)
        apkDownloadUrl = info.installUrl

        val file = apkFile
        // 已经下载完成直接安装
        if (file != null && file.exists()) {
            installApk(act, file.absolutePath)
            return
        }

        val size = info.size
        // Bytes become megabytes, so a size of 5242880 gives 5242880 / 1024 / 1024 = 5.0 before
        // toText formats it.
        val sizeStr = "${(size / 1024.0 / 1024).toText()} MB"

        val updateMsg = "${info.updateDescription}\n软件大小: $sizeStr"

        // A forced update offers only the upgrade button, while an optional one adds a "later"
        // button. If permission is missing, the click only requests it: nothing is downloaded and
        // no progress is shown.
        if (info.forceUpdate) {
            act.showPositiveDialog(updateMsg, title, positiveText = "现在升级") {
                if (enable(act)) {
                    if (checkPermission(act)) {
                        downloadFile(act)
                        act.progress("软件升级中，请稍后...")
                    }
                } else {
                    remindDialog(act)
                }
            }
        } else {
            act.showDialog(updateMsg, title, "现在升级", "以后再说", {
                if (enable(act)) {
                    if (checkPermission(act)) {
                        downloadFile(act)
                        act.progress("软件升级中，请稍后...")
                    }
                } else {
                    remindDialog(act)
                }
            })
        }
    }

    // Answers whether the install or the download started: false while the permission is asked
    // for or the download manager is off.
    fun checkAndDownload(act: Activity, info: AppUpgradeInfo): Boolean {
        if (act.isFinishing || act.isDestroyed) return false
        apkFile = createNewVersionApk(info)
        apkDownloadUrl = info.installUrl

        val file = apkFile
        // 已经下载完成直接安装
        if (file != null && file.exists()) {
            installApk(act, file.absolutePath)
            return true
        }

        // Returns false both after asking for permission and after showing the disabled reminder.
        if (enable(act)) {
            if (checkPermission(act)) {
                downloadFile(act)
                return true
            }
        } else {
            remindDialog(act)
        }
        return false
    }

    // 生成新版本 apk 文件
    private fun createNewVersionApk(info: AppUpgradeInfo): File {
        // The name comes from the version. A file whose length differs from info.size, for example
        // a 3 MB file when 5 MB is expected, is reported and deleted, so callers see exists() as
        // false and download it again.
        val apkFile = File(SDCardManager.upgradePath(), "${info.version}.apk")
        if (apkFile.exists() && apkFile.length() != info.size) {
            Report.error("发现异常升级文件：size:${apkFile.length()}, $info")
            apkFile.delete()
        }
        return apkFile
    }

    // 下载升级文件
    fun downloadFile(context: Context) {
        // Persisting the id lets progress be looked up later through queryDownloadProgress even
        // without this instance's field.
        apkDownloadId = download(context, apkDownloadUrl)
        Xml.get().setApkDownloadId(apkDownloadId)
    }

    // 获取下载进度
    fun queryDownloadProgress(context: Context, downloadId: Long): IntArray {
        // The result is [bytes so far, total bytes, status], and it stays [-1, -1, 0] when no
        // download row matches the id.
        val result = intArrayOf(-1, -1, 0)

        val query = DownloadManager.Query().setFilterById(downloadId)
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        var cursor: Cursor? = null
        try {
            cursor = manager.query(query)
            if (cursor != null && cursor.moveToFirst()) {
                result[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR))
                result[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))
                result[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            }
        } finally {
            // Runs even when a column lookup throws, so the cursor is not left open.
            cursor?.close()
        }

        return result
    }

    // 安装下载文件
    fun installApk(context: Context, apkFile: String) {
        val file = File(apkFile)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setDataAndType(file.uri(), "application/vnd.android.package-archive")
        // From Android N on, the read grant lets the installer open the file's content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION// 给目标应用一个临时授权
        } else {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        context.startActivity(intent)
    }

    /**
     * Returns false right after asking, and the user's answer arrives in the activity under
     * REQUEST_CODE_PERMISSION_STORAGE.
     */
    private fun checkPermission(activity: Activity): Boolean {
        return if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_CODE_PERMISSION_STORAGE)
            false
        } else {
            true
        }
    }

    /**
     * 下载，通过系统DownloadManager进行下载
     * @param title         显示在通知栏上的文件名称
     * @param desc          该文件的描述，显示在通知栏中
     * @param downloadMangerRequestConstant  显示在系统通知栏中是否显示, 可以传DownloadManager.Request.VISIBILITY_HIDDEN, 等其他静态常量
     * @return              返回下载文件的ID， url 为空时返回-1
     */
    private fun download(
        context: Context,
        url: String,
        title: String = "",
        desc: String = "",
        downloadMangerRequestConstant: Int = 0,
    ): Long {
        // With an empty URL the method returns -1 without a toast and without queuing anything.
        if (TextUtils.isEmpty(url)) {
            return -1
        }
        context.toast("开始下载")
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
        request.setTitle(title)
        request.setDescription(desc)
        // Writing straight into apkFile makes the later exists() check in showDialog and
        // checkAndDownload find this download.
        request.setDestinationUri(Uri.fromFile(apkFile))
        // 通知栏显示
        request.setNotificationVisibility(downloadMangerRequestConstant)
        return dm.enqueue(request)
    }

    // 判断下载管理器是否被启用
    private fun enable(context: Context): Boolean {
        try {
            // Any of the three disabled states counts as off; default and enabled count as on. A
            // lookup that throws, such as for a missing package, falls through to false, so the
            // reminder dialog is shown.
            val pb = context.packageManager.getApplicationEnabledSetting(downloadManagerPackage)
            return pb != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && pb != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER && pb != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
        } catch (e: Exception) {
        }

        return false
    }

    // 提示被禁用
    private fun remindDialog(activity: Activity) {
        activity.showDialog("下载管理器被禁用,请打开后再升级", title, positive = {
            try {
                // Opens the download provider's details page so the user can enable it. If no
                // activity handles that page, the general app list opens instead.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.parse("package:$downloadManagerPackage")
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
                activity.startActivity(intent)
            }
        })
    }
}
