/*
 * Works out the first and last visible adapter positions whenever the list is idle, and calls back
 * only when that pair differs from the one last reported.
 */
package com.valtatix.biaoyin.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 列表停止滑动（或布局完成）后，可见项范围变化时回调 [onItemsVisible]，用于曝光统计。
 * 支持 LinearLayoutManager（含 GridLayoutManager）和 StaggeredGridLayoutManager。
 */
abstract class VisibleItemsListener : RecyclerView.OnScrollListener() {

    /**
     * Both start at NO_POSITION, so the first valid range always differs and is reported.
     */
    private var first = RecyclerView.NO_POSITION
    private var last = RecyclerView.NO_POSITION

    abstract fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int)

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_IDLE) checkVisibleItems(recyclerView)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // 布局完成（数据首次显示）时也会回调，此时列表处于静止状态
        if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) checkVisibleItems(recyclerView)
    }

    private fun checkVisibleItems(recyclerView: RecyclerView) {
        // In a staggered grid each span gives its own first and last. The range is the smallest
        // non-negative first and the largest last, so firsts [4, -1] and lasts [7, 9] give 4 to 9.
        val (firstPosition, lastPosition) = when (val manager = recyclerView.layoutManager) {
            is LinearLayoutManager -> manager.findFirstVisibleItemPosition() to manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager ->
                (manager.findFirstVisibleItemPositions(null).filter { it >= 0 }.minOrNull() ?: RecyclerView.NO_POSITION) to
                        (manager.findLastVisibleItemPositions(null).maxOrNull() ?: RecyclerView.NO_POSITION)
            else -> return
        }
        // An empty list yields NO_POSITION (-1) and is skipped, which leaves the stored range
        // unchanged.
        if (firstPosition < 0 || lastPosition < 0) return
        if (firstPosition == first && lastPosition == last) return
        first = firstPosition
        last = lastPosition
        onItemsVisible(firstPosition, lastPosition)
    }
}
