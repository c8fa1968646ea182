/*
 * Lists the .xls and .xlsx files in the directory passed under KEY_PATH, newest first, and lets
 * the user select one to share through WxSDK or to delete after confirming. onInitViewBefore must
 * set path before onLoadData reads the directory on a background thread and hands the result to
 * the adapter on the UI thread. chooseFile is the one piece of shared state: item clicks set it,
 * the adapter draws each checkbox from it, and share and delete act on it.
 */
package com.valtatix.biaoyin.ui.supplier.excel

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.extension.applyLinearConfig
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.getStringArgument
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.wxapi.WxSDK
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.io.File
import java.util.Arrays

/**
 * <pre>
 *     desc   : Excel 文件列表
 * </pre>
 */
class ExcelListFragment : CommonListFragment() {

    companion object {
        const val KEY_PATH = "path"
    }

    private var path: String = ""
    /**
     * Holds at most one selected file, or null when nothing is selected; matches are made by
     * absolutePath.
     */
    private var chooseFile: File? = null
    /**
     * Refilled on every load; it stays empty when path is missing or is not a readable directory.
     */
    private val files = mutableListOf<File>()

    private val targetAdapter by lazy { ExcelAdapter() }

    override fun targetRecyclerView(): RecyclerView {
        return requireView().findViewById(R.id.excel_recycler_view)
    }

    override fun targetRefreshLayout(): SmartRefreshLayout {
        return requireView().findViewById(R.id.excel_refresh_layout)
    }

    override fun onInitViewBefore() {
        path = getStringArgument(KEY_PATH)
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        requireView().findViewById<FrameLayout>(R.id.excel_menu_share).setOnClickListener {
            onShare()
        }
        requireView().findViewById<FrameLayout>(R.id.excel_menu_delete).setOnClickListener {
            onDelete()
        }
        targetAdapter.setOnItemClickListener { _, _, position ->
            // Clicking the selected file again clears the selection
            targetAdapter.getItem(position).run {
                // Comparing paths instead of object identity keeps the selection matching after a
                // reload creates new File objects.
                chooseFile = if (absolutePath == chooseFile?.absolutePath) null else this
            }
            // A full refresh is needed because both the previously selected row and the newly
            // selected row must redraw their checkbox.
            targetAdapter.notifyDataSetChanged()
        }
        targetRecyclerView().applyLinearConfig(adapter = targetAdapter)
    }

    override fun onLoadData(refresh: Boolean) {
        ui(async {
            files.clear()
            val file = File(path)
            if (file.exists()) {
                // listFiles returns null when path is not a directory or cannot be read. Only
                // direct children are checked, and the extension test ignores case, so
                // "Report.XLSX" is included.
                file.listFiles()?.filter { it.name.endsWith(".xls", true) || it.name.endsWith(".xlsx", true) }
                    ?.toTypedArray()?.apply {
                        // Newest files first
                        Arrays.sort(this) { file1, file2 ->
                            var ret = 0
                            val modified1 = file1.lastModified()
                            val modified2 = file2.lastModified()
                            // Equal timestamps return 0, so ties keep their listing order. For
                            // example, times 2000 and 1000 give -1, which puts the 2000 file
                            // first.
                            if (modified1 != modified2) {
                                if (modified1 > modified2) {
                                    ret = -1
                                } else if (modified1 < modified2) {
                                    ret = 1
                                }
                            }
                            ret
                        }
                    }?.apply { files.addAll(this) }
            }
        }) {
            targetAdapter.setList(files)
            finishRefreshLayout()
        }
    }

    /**
     * 文件分享
     */
    private fun onShare() {
        // The file name is passed as both the title and the description. Nothing happens when no
        // file is selected.
        chooseFile?.run { WxSDK.get().shareFile(targetActivity, this.name, this.name, this.absolutePath) }
    }

    /**
     * 文件删除
     */
    private fun onDelete() {
        // The confirmation dialog only opens when a file is selected.
        chooseFile ?: return
        targetActivity.showDialog(
            "确定删除文件，删除后不可恢复？",
            positive = { delete(chooseFile!!) }
        )
    }

    private fun delete(file: File) {
        ui(async { file.delete() }) {
            // it is the result of File.delete. When deletion fails, the list and the selection
            // stay as they are and no message is shown.
            if (it) {
                targetAdapter.remove(file)
                chooseFile = null
                toast("文件删除成功")
            }
        }
    }

    override fun enableLoadMore(): Boolean {
        // Paging is off because each load reads the whole directory at once.
        return false
    }

    override fun layout(): Int {
        return R.layout.mx_fragment_excel_list
    }

    /**
     * Excel 列表 Adapter
     */
    private inner class ExcelAdapter :
        BaseQuickAdapter<File, BaseViewHolder>(R.layout.mx_supplier_excel_item, null) {

        /**
         * The checkbox is recomputed from chooseFile on every bind, which is why a data-set
         * refresh is enough to update the selection.
         */
        override fun convert(holder: BaseViewHolder, item: File) {
            holder.setText(R.id.excel_item_title, item.name)
                .setText(R.id.excel_item_time, item.lastModified().format())
                .setImageResource(
                    R.id.excel_item_choose, if (item.absolutePath == chooseFile?.absolutePath) {
                        R.drawable.mx_common_checkbox_selected
                    } else {
                        R.drawable.mx_common_checkbox_unselected
                    }
                )
        }

    }

}
