/*
 * Configures RecyclerViews. applyLinearConfig, applyGridConfig and applyStaggeredGridConfig each
 * set a layout manager, then go through applyCommonConfig for fixed size, nested scrolling,
 * overscroll, item animator, decoration and adapter, and return the same view.
 * WrapLinearLayoutManager is the linear default and skips layouts that throw
 * IndexOutOfBoundsException. The rest supplies a default divider, a grid spacing, a tap
 * pass-through and a scroll to the last item.
 */
package com.valtatix.biaoyin.extension

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 数据变化与布局不同步时 RecyclerView 会抛出 IndexOutOfBoundsException（Inconsistency detected），这里忽略该次布局
 */
class WrapLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // Only IndexOutOfBoundsException is caught, and that layout pass is then skipped; any
            // other exception still propagates.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
}

/**
 * 线性列表配置，返回列表本身.
 * @param divider 分割线 [RecyclerView.ItemDecoration]，false 或 null 不加
 * @param disableEdge 关闭滑动到边缘时的光晕
 * @param scrollAnimateEnable false 时关闭条目动画
 * 其余参数是调用处使用的别名：linearLayoutManager 同 layoutManager；targetAdapter、target 同 adapter；
 * decoration、decor、healthItemDecoration 同 divider；useDivider = false、disableDecoration = true、isSimple = true 不加分割线
 */
fun RecyclerView.applyLinearConfig(
    layoutManager: LinearLayoutManager? = null,
    reverse: Boolean = false,
    hasFixedSize: Boolean = true,
    divider: Any? = null,
    adapter: RecyclerView.Adapter<*>? = null,
    nestedScrollingEnabled: Boolean = true,
    linearLayoutManager: LinearLayoutManager? = null,
    targetAdapter: RecyclerView.Adapter<*>? = null,
    target: RecyclerView.Adapter<*>? = null,
    decoration: RecyclerView.ItemDecoration? = null,
    decor: RecyclerView.ItemDecoration? = null,
    healthItemDecoration: RecyclerView.ItemDecoration? = null,
    useDivider: Boolean = true,
    disableDecoration: Boolean = false,
    isSimple: Boolean = false,
    disableEdge: Boolean = false,
    scrollAnimateEnable: Boolean = true
): RecyclerView {
    // A passed layoutManager wins over linearLayoutManager, which wins over a new
    // WrapLinearLayoutManager. reverse is written onto whichever manager is chosen, so a passed
    // manager is changed in place.
    this.layoutManager = (layoutManager ?: linearLayoutManager ?: WrapLinearLayoutManager(context)).also {
        it.reverseLayout = reverse
    }
    // divider accepts Any. A Boolean, or anything else that is not an ItemDecoration, casts to
    // null, and then decoration, decor and healthItemDecoration are tried in that order.
    val itemDecoration = divider as? RecyclerView.ItemDecoration ?: decoration ?: decor ?: healthItemDecoration
    return applyCommonConfig(
        adapter ?: targetAdapter ?: target,
        if (useDivider && !disableDecoration && !isSimple) itemDecoration else null,
        hasFixedSize, nestedScrollingEnabled, disableEdge, scrollAnimateEnable
    )
}

/**
 * 网格列表配置；targetSpanCount 同 spanCount，targetAdapter、itemAdapter 同 adapter
 */
fun RecyclerView.applyGridConfig(
    spanCount: Int = 2,
    adapter: RecyclerView.Adapter<*>? = null,
    decoration: RecyclerView.ItemDecoration? = null,
    nestedScrollingEnabled: Boolean = true,
    reverseLayout: Boolean = false,
    hasFixedSize: Boolean = true,
    targetSpanCount: Int = spanCount,
    targetAdapter: RecyclerView.Adapter<*>? = null,
    itemAdapter: RecyclerView.Adapter<*>? = null
): RecyclerView {
    // targetSpanCount defaults to spanCount, so passing either one sets the count; when both are
    // passed, targetSpanCount is used.
    layoutManager = GridLayoutManager(context, targetSpanCount, RecyclerView.VERTICAL, reverseLayout)
    return applyCommonConfig(adapter ?: targetAdapter ?: itemAdapter, decoration, hasFixedSize, nestedScrollingEnabled)
}

/**
 * 瀑布流配置；staggeredGridAdapter 同 adapter
 */
fun RecyclerView.applyStaggeredGridConfig(
    spanCount: Int = 2,
    adapter: RecyclerView.Adapter<*>? = null,
    staggeredGridAdapter: RecyclerView.Adapter<*>? = null
): RecyclerView {
    layoutManager = StaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
    // No decoration is added, and the view always gets a fixed size and nested scrolling enabled.
    return applyCommonConfig(adapter ?: staggeredGridAdapter, null, true, true)
}

private fun RecyclerView.applyCommonConfig(
    adapter: RecyclerView.Adapter<*>?,
    decoration: RecyclerView.ItemDecoration?,
    hasFixedSize: Boolean,
    nestedScrollingEnabled: Boolean,
    disableEdge: Boolean = false,
    scrollAnimateEnable: Boolean = true
): RecyclerView {
    setHasFixedSize(hasFixedSize)
    isNestedScrollingEnabled = nestedScrollingEnabled
    if (disableEdge) overScrollMode = View.OVER_SCROLL_NEVER
    // Animations are only turned off here and never turned back on, so true leaves the current
    // animator untouched.
    if (!scrollAnimateEnable) itemAnimator = null
    // 条目中的列表每次绑定都会重新配置，已有分割线时不再重复添加
    if (decoration != null && itemDecorationCount == 0) addItemDecoration(decoration)
    // A null adapter clears any adapter already set.
    this.adapter = adapter
    return this
}

/**
 * 列表默认分割线：高 0.5dp 的浅灰色横线
 */
fun Context.divider(): RecyclerView.ItemDecoration =
    DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
        setDrawable(GradientDrawable().apply {
            setColor(Color.parseColor("#EEEEEE"))
            // The height is rounded down to whole pixels but kept at least 1: at density 1.0,
            // 0.5dp gives 0, which becomes 1px.
            setSize(0, dp2px(0.5f).toInt().coerceAtLeast(1))
        })
    }

/**
 * 网格列表的间距：每个条目四周留 5dp
 */
fun Context.commonGridDivider(): RecyclerView.ItemDecoration {
    val space = dp2px(5f).toInt()
    return object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Every side gets the offset, so two neighbouring items are 10dp apart while the outer
            // edges get 5dp.
            outRect.set(space, space, space, space)
        }
    }
}

/**
 * 点击嵌套列表（非条目的点击）时触发 target 的点击，如点击订单中的商品列表打开订单
 */
@SuppressLint("ClickableViewAccessibility")
fun RecyclerView.applyPerformClick(target: View) {
    val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = target.performClick()
    })
    // The detector only watches events; returning false leaves scrolling and the rest of the touch
    // handling to RecyclerView.
    setOnTouchListener { _, event ->
        detector.onTouchEvent(event)
        false
    }
}

fun RecyclerView.scrollToBottom() {
    // With no adapter or an empty one there is no scroll, so the position is never -1.
    val count = adapter?.itemCount ?: 0
    if (count > 0) scrollToPosition(count - 1)
}
