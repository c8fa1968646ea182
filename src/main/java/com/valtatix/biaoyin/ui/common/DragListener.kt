/*
 * Gives no-op bodies for every drag callback, so a subclass overrides only the drag events it
 * needs.
 */
package com.valtatix.biaoyin.ui.common

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemDragListener

/**
 * 列表拖拽监听的空实现，按需覆写。
 */
open class DragListener : OnItemDragListener {

    override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}

    override fun onItemDragMoving(source: RecyclerView.ViewHolder?, from: Int, target: RecyclerView.ViewHolder?, to: Int) {}

    override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder?, pos: Int) {}
}
