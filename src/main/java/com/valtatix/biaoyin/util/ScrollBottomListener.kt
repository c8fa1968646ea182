/*
 * After each scroll callback, finds the last fully visible item and reports the bottom when it is
 * the final item. Otherwise it reports only changes of that position.
 */
package com.valtatix.biaoyin.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表滑动到底部（横向列表为最右端）的监听，用于 LinearLayoutManager。
 */
abstract class ScrollBottomListener : RecyclerView.OnScrollListener() {

    private var lastVisiblePosition = RecyclerView.NO_POSITION

    /**
     * 返回 false 时忽略本次滑动。
     */
    open fun filter(recyclerView: RecyclerView, dx: Int, dy: Int): Boolean = true

    /** 最后一项完整可见 */
    abstract fun onScrollBottom()

    /** 未到底部时，最后一个完整可见项的位置变了 */
    open fun onLastVisiblePositionChanged(position: Int) {}

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!filter(recyclerView, dx, dy)) return
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val position = manager.findLastCompletelyVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return
        // With 20 items the bottom is position 19, and onScrollBottom runs on every scroll event
        // while the list stays there, not just once.
        if (position >= manager.itemCount - 1) {
            onScrollBottom()
        } else if (position != lastVisiblePosition) {
            onLastVisiblePositionChanged(position)
        }
        // This is stored at the bottom too, so moving back to position 18 counts as a change.
        lastVisiblePosition = position
    }
}
