/*
 * Adapter for a draggable image grid whose data holds image paths plus an empty string that acts
 * as the add slot. refresh rebuilds the list as the kept paths, then any new paths, then one
 * trailing empty string, and addData inserts in front of the last item so that slot stays at the
 * end. convert loads each cell and wires its clear button.
 */
package com.valtatix.biaoyin.ui.common

import android.view.View
import android.widget.ImageView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.isNetworkImage
import com.valtatix.biaoyin.data.manager.loadFile
import com.valtatix.biaoyin.data.manager.loadW200
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Description: 选择拖拽图片Adapter
 */
class ChooseDragImageAdapter(
        private val useMainCover: Boolean, // 是否区分封面
        private val useIndex: Boolean, // 是否显示序号
        private val maxSize: Int // 最大数量
) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mx_choose_image_item), DraggableModule {

    /**
     * 列表大小
     */
    override fun getItemCount(): Int {
        // With maxSize 9 and nine paths plus the add slot, data.size is 10 but only 9 rows show,
        // so the add slot drops out once the grid is full.
        return data.size.let { if (it >= maxSize) maxSize else it }
    }

    /**
     * 列表添加元素-把最后添加加号保留在最后
     */
    override fun addData(newData: Collection<String>) {
        with(data) {
            when (size) {
                // With only the add slot present the new paths go to index 0; otherwise they go to
                // size - 1, e.g. size 4 inserts at 3, right before the trailing empty string.
                1 -> addAll(0, newData)
                else -> addAll(size - 1, newData)
            }
        }
        notifyDataSetChanged()
    }

    /**
     * 获取选择的数据
     */
    fun getChooseImages(): List<String> {
        return arrayListOf<String>().apply {
            data.forEach {
                // Empty strings are the add slot, so they are left out of the returned paths.
                if (it.isNotEmpty()) {
                    add(it)
                }
            }
        }
    }

    /**
     * 可选尺寸
     */
    fun getIdleSize() = maxSize - data.size + 1

    /**
     * 是否是添加选项
     */
    fun isAddItem(position: Int): Boolean {
        return getItem(position).isEmpty()
    }

    /**
     * 刷新数据
     */
    fun refresh(newList: List<String>? = null) {
        setList(arrayListOf<String>().apply {
            data.forEach {
                if (it.isNotEmpty()) {
                    add(it)
                }
            }
            if (newList != null && newList.isNotEmpty()) {
                addAll(newList)
            }
            add("")
        })
    }

    /**
     * 视图绑定
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        val isEmpty = item.isEmpty()
        val position = holder.adapterPosition
        with(
                holder.getView<ImageView>(R.id.choose_image_item_cover)
        ) {
            when {
                isEmpty -> setImageDrawable(null)
                item.isNetworkImage() -> loadW200(item, this, context)
                else -> loadFile(item, this, context)
            }
        }
        // The cover badge shows only on a non-empty first row when useMainCover is set; the index
        // reads position+1 over maxSize, e.g. "3/9" for the third row, and is hidden for the add
        // slot or a cover row.
        holder.setGone(R.id.choose_image_item_main, !(useMainCover && !isEmpty && position == 0))
                .setText(R.id.choose_image_item_index, "${position + 1}/$maxSize")
                .setGone(R.id.choose_image_item_index, !useIndex || isEmpty || (useMainCover && position == 0))
                .setGone(R.id.choose_image_item_clear, isEmpty)
                .setGone(R.id.choose_image_item_drag, isEmpty)
        holder.getView<View>(R.id.choose_image_item_clear).setOnClickListener {
            // position was captured at bind time, so it is range-checked against the current data
            // before removing.
            if (position in 0 until data.size) {
                removeAt(position)
            }
        }
    }

}
