package com.valtatix.biaoyin.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 放在 ViewPager2 里的横向列表：横向滑动且列表还能滚动时，不让 ViewPager2 抢走事件
 */
class RecyclerViewAtViewPager2(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - startX
                val dy = ev.y - startY
                // A mostly horizontal move keeps the event while the list can still scroll that
                // way (dx > 0 scrolls toward the start); anything else goes back to the pager.
                val keep = abs(dx) > abs(dy) && canScrollHorizontally(if (dx > 0) -1 else 1)
                parent?.requestDisallowInterceptTouchEvent(keep)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(ev)
    }
}
