/*
 * Shows three tabs (batch delivery, downloaded Excel files, uploaded Excel files) and accepts
 * Excel files shared from other apps. A received intent passes the supplier check and a MIME-type
 * check, then opens a confirmation dialog. On confirm, a unique file in the upload folder is
 * chosen and filled through saveWithPermissionCheck. If the file then exists it is uploaded, and
 * on success the uploaded-files tab is refreshed and selected. The companion keeps shopName and
 * notDeliverCount, which start sets before launching the activity.
 */
package com.valtatix.biaoyin.ui.supplier.excel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.interfaces.DialogCallback
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SupplierApi
import com.valtatix.biaoyin.extension.addStringArgument
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.deleteAsync
import com.valtatix.biaoyin.extension.longToast
import com.valtatix.biaoyin.extension.toFile
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.ui.common.CommonTabViewPagerActivity
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.InputStream

class BatchDeliveryActivity : CommonTabViewPagerActivity() {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // 设置 tab 标题。
        tab.text = TITLES[position]
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return pagerAdapter
    }

    override fun initView(savedInstanceState: Bundle?) {

        super.initView(savedInstanceState)

        enableMenu("使用教程") {
            WebActivity.start(this, App.config().batchDeliveryTutorialUrl(), "使用教程")
        }

        // 接收手机上的 Excel 文件
        receiveExcel(intent)

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A share that reaches an already running instance is handled the same way as the first
        // intent. A null intent is ignored.
        intent?.let { receiveExcel(it) }
    }

    private fun receiveExcel(intent: Intent) {

        // 非供应商 不接受 excel
        if (!getUserManager().isSupplier()) {
            log("当前用户非供应商，关闭页面")
            finish()
            return
        }

        // Any exception while reading the intent is reported together with the serialized intent,
        // and no dialog is shown. MIME types other than the two Excel types are ignored without
        // any message.
        try {
            // 获取 action 与 MIME 类型
            val action = intent.action ?: ""
            val type = intent.type ?: ""

            // 检查接收到的文件类型是否为 Excel 文件
            if (type == "application/vnd.ms-excel" || type == "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") {

                // 获取文件的 URI
                val uri = intent.data ?: intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                // The name shown to the user comes from the URI path, so a URI with a null or
                // empty path is ignored.
                val path = uri?.path
                if (uri != null && !path.isNullOrEmpty()) {
                    // 处理 Excel 文件
                    log("接收到文件：$action, $type, \n  path: $path \n authority: ${uri.authority}")

                    // The suffix comes from the MIME type, not from the path's extension. For
                    // example, type xlsx with path "/Download/orders.xls" gives originalName
                    // "orders" and suffix ".xlsx", so the dialog shows "orders.xlsx".
                    val suffix = getSuffix(type)
                    val originalName = getOriginalFileName(path)
                    ExcelDialog.start(fm(), "上传Excel文件", originalName + suffix, object : DialogCallback {

                        override fun onConfirm() {
                            // 请求权限并保存文件
                            onSaveAndUploadExcel(uri, originalName, suffix)
                        }

                        override fun onCancel() {
                        }
                    })
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Report.error("接收分享文件异常。" + intent.toJson(), e)
        }
    }

    private fun onSaveAndUploadExcel(uri: Uri, name: String, suffix: String) {
        // The async block returns the target file, and the ui lambda receives it as it.
        ui(async {
            // 防止重名导入
            val file = generateFile(SDCardManager.excelUploadPath(), name, suffix)
            // 请求权限并保存文件
            saveWithPermissionCheck(uri, file)
            file
        }) {
            // generateFile only returns a path that does not exist yet. The file exists here only
            // if saving wrote it; otherwise no upload is attempted.
            if (it.exists()) {
                upload(it)
            }
        }
    }

    fun upload(file: File) {
        SupplierApi.get().batchDelivery(file, object : ApiCallback<Any?>() {

            override fun onSuccess(res: Any?) {
                super.onSuccess(res)
                longToast("批量发货文件上传成功")
                pagerAdapter.refresh()
                // Index 2 is the "已上传文件" tab, which was just refreshed so the new file is listed.
                chooseTab(2, true)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // When the activity is finishing, no toast or dialog is shown and the local copy
                // is kept.
                if (isFinishing) return
                // After a failed upload the local copy is removed, so the uploaded-files folder
                // does not keep it.
                file.deleteAsync()
                // A server message is shown in a dialog; without a message only a generic toast
                // appears.
                if (msg.isNullOrEmpty()) {
                    toast("文件上传失败")
                } else {
                    this@BatchDeliveryActivity.showDialog(
                        msg,
                        "文件上传失败"
                    )
                }
            }

        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes results on so the dispatcher saves and uploads the received file once storage is
        // granted.
        onRequestPermissionsResult(requestCode, grantResults)
    }

    fun save(uri: Uri, file: File) {

        // A URI with an authority is read through ContentResolver. A URI without one has its path
        // treated as a local file and copied.
        if (uri.authority != null) {
            // 处理从其他应用接收到的内容 URI
            // 使用 ContentResolver 打开输入流
            val inputStream: InputStream? = contentResolver.openInputStream(uri)
            inputStream?.toFile(file)
            // 处理保存后的文件
            log("保存文件成功，来自InputStream。" + file.absolutePath)

        } else {
            // 处理从其他应用接收到的文件路径
            val excel = File(uri.path)
            // A missing source file is reported instead of thrown, so the caller's exists check
            // then skips the upload.
            if (excel.exists()) {
                // 将文件复制到自定义路径
                excel.copyTo(file, overwrite = true)
                // 处理保存后的文件
                log("保存文件成功，来自File。" + file.absolutePath)
            } else {
                Report.error("接收分享文件失败。" + intent?.toJson())
            }
        }

    }

    // 获取文件的原始名称
    private fun getOriginalFileName(path: String): String {
        // Worked example: "/a/b/report.v2" gives start 5 and last dot 11, so the result is
        // "report". For "/x.y/data" the last dot (2) is before start 5, so end is the length 9 and
        // the result is "data".
        val start = path.lastIndexOf(File.separator) + 1
        // 文件名没有扩展名时取到末尾
        val end = path.lastIndexOf(".").let { if (it < start) path.length else it }
        val result = path.substring(start, end)
        log("原始路径：$path, start: $start, end: $end, result: $result")
        return result
    }

    private fun getSuffix(type: String): String {
        // Any other type falls back to ".xls". receiveExcel only calls this after matching one of
        // the two Excel types.
        return if (type == "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") {
            ".xlsx"
        } else if (type == "application/vnd.ms-excel") {
            ".xls"
        } else ".xls"
    }


    class BatchDeliveryAdapter(private val activity: FragmentActivity) : FragmentStateAdapter(activity) {

        /**
         * Each fragment is created lazily once, and createFragment returns that same instance on
         * every call. Both list tabs use ExcelListFragment and differ only in the "path" argument.
         */
        private val batchDelivery by lazy {
            BatchDeliveryFragment()
        }
        private val download by lazy {
            ExcelListFragment().apply {
                addStringArgument("path", SDCardManager.excelDownloadPath())
            }
        }
        private val upload by lazy {
            ExcelListFragment().apply {
                addStringArgument("path", SDCardManager.excelUploadPath())
            }
        }

        override fun getItemCount(): Int {
            return TITLES.size
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> batchDelivery
                1 -> download
                2 -> upload
                else -> batchDelivery
            }
        }

        /**
         * FragmentStateAdapter tags its fragments "f" plus the item id, and the default item id is
         * the position. This finds the uploaded-files fragment, or does nothing if that fragment
         * has not been created.
         */
        fun refresh() {
            (activity.supportFragmentManager.findFragmentByTag("f${getItemId(2)}") as? ExcelListFragment)?.onRefresh()
        }

    }


    companion object {

        /**
         * These are static fields, so each start call overwrites them. Opening the activity from a
         * share intent leaves the previous values or the defaults.
         */
        var shopName = ""
        var notDeliverCount = 0

        private val TITLES = mutableListOf(
            "批量发货",
            "已下载文件",
            "已上传文件"
        )

        fun start(
            context: Context,
            shopName: String,
            notDeliverCount: Int
        ) {
            this.shopName = shopName
            this.notDeliverCount = notDeliverCount
            context.startActivity(Intent(context, BatchDeliveryActivity::class.java))
        }

        /**
         * Example: name "orders", suffix ".xlsx". If orders.xlsx exists, orders-2.xlsx is tried,
         * then orders-3.xlsx, and so on; the first free name is returned.
         */
        fun generateFile(path: String, name: String, suffix: String): File {
            var deliveryFile = File(path, name + suffix)
            var index = 2
            while (deliveryFile.exists()) {
                deliveryFile = File(path, "$name-$index$suffix")
                index += 1
                MiaoXiLog.e("文件已存在，重新生成文件名：" + deliveryFile.absolutePath)
            }
            MiaoXiLog.d("生成一个不重复的文件：" + deliveryFile.absolutePath)
            return deliveryFile
        }
    }

    override fun title(): String {
        return "批量发货"
    }

    /**
     * Lazy, so createViewPagerAdapter and upload's refresh both use the same adapter instance.
     */
    private val pagerAdapter by lazy {
        BatchDeliveryAdapter(this)
    }
}
