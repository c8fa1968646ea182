/*
 * Manages a draggable three-column grid of chosen images and their upload. applyConfig builds the
 * adapter, which ends with an empty-string item that acts as the add button. Tapping that item
 * asks the adapter for the free slot count and opens the chooser for that many images. Picked
 * paths go back into the adapter, and the adapter is refreshed after each drag. uploadImages runs
 * in the background: it keeps network URLs, uploads existing local files one by one, and passes
 * the resulting URL list to the callback on the UI thread.
 */
package com.valtatix.biaoyin.ui.common

import androidx.recyclerview.widget.RecyclerView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.isNetworkImage
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.GlobalApi
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.extension.async
import com.valtatix.biaoyin.extension.toMultipartBody
import com.valtatix.biaoyin.extension.ui
import com.valtatix.biaoyin.util.MiaoXiLog

import java.io.File

abstract class ChooseDragImageActivity : ChooseImageActivity() {

    private var maxSize = 0
    /**
     * Holds the free slot count computed at the last tap on the add item.
     */
    private var idleSize = 0

    private var coverAdapter: ChooseDragImageAdapter? = null

    private val dragListener = object : DragListener() {
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {
            // Refreshes the grid once a drag ends so it is redrawn in the new order.
            coverAdapter?.refresh()
        }
    }

    fun applyConfig(view: RecyclerView, maxSize: Int, useMainCover: Boolean = false, useIndex : Boolean = false) {
        this.maxSize = maxSize
        val uiAdapter = ChooseDragImageAdapter(useMainCover, useIndex, maxSize).apply {
            setOnItemClickListener { adapter, _, position ->
                if (isAddItem(position)) {
                    this@ChooseDragImageActivity.idleSize = getIdleSize()
                    // When the grid is already full, no chooser opens.
                    if (idleSize > 0) {
                        chooseImageWithPermissionCheck(idleSize)
                    }
                }
            }
            // Starts with just the add item.
            setList(mutableListOf(""))
            draggableModule.apply {
                toggleViewId = R.id.choose_image_item_drag
                isDragEnabled = true
                isDragOnLongPressEnabled = true
                setOnItemDragListener(dragListener)
            }
        }
        coverAdapter = uiAdapter
        view.applyGridConfig(3, adapter = uiAdapter)
    }

    fun getChooseImages(): List<String> {
        // Returns an empty list before applyConfig has created the adapter.
        return coverAdapter?.getChooseImages() ?: mutableListOf()
    }

    val chooseImages: List<String>
        @JvmName("chooseImagesValue") get() = getChooseImages()

    fun setupDataSource(list: MutableList<String>) {
        // Appends the add item to the caller's own list, which the adapter then uses.
        list.add("")
        coverAdapter?.setList(list)
    }

    override fun onChooseImageFinish(list: List<String>) {
        super.onChooseImageFinish(list)
        coverAdapter?.refresh(list)
    }

    fun uploadImages(images: List<String>, callback: ApiCallback<List<String>>) {
        showProgress("正在上传图片请稍后...")
        try {
            async {
                val networkImages = mutableListOf<String>()

                // Results keep input order. Empty paths, missing files and failed uploads are
                // skipped, so the list can be shorter. For example, a URL, an empty string and an
                // existing file that uploads gives two URLs.
                images.forEachIndexed { index, path ->
                    if (path.isNotEmpty()) {
                        if (path.isNetworkImage()) {
                            // 网络图片直接添加到列表
                            networkImages.add(path)
                            MiaoXiLog.d(label(), "网络图片，直接添加到列表：$path")
                        } else if (File(path).exists()) {
                            // 上传本地图片
                            MiaoXiLog.d(label(), "正在上传第${index}个文件：${path}")
                            // A blocking call, which is acceptable here only because it runs on
                            // the background thread; files upload one after another.
                            val responseData = GlobalApi.get().uploadImageSync(path.toMultipartBody())

                            val url = responseData?.data?.path
                            // A URL is added only when the response has a path and success is
                            // true.
                            if (url != null && responseData?.success == true) {
                                // 将上传返回的图片网络地址添加到列表中
                                networkImages.add(url)
                                MiaoXiLog.d(label(), "上传文件成功：${url}")
                            } else {
                                MiaoXiLog.e(label(), "上传文件失败：${responseData}")
                            }
                        } else {
                            MiaoXiLog.e(label(), "跳过异常文件：${path}，${index}")
                        }
                    } else {
                        MiaoXiLog.e(label(), "跳过异常文件：${path}，${index}")
                    }
                }
                networkImages
            }.ui {

                // Progress is hidden before the callback so the callback can show its own UI.
                hideProgress()

                callback.onSuccess(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // For an exception caught here, the callback receives onFailure with a null code and
            // the exception's message.
            hideProgress()
            callback.onFailure(null, e.message, e)
        }
    }
}
