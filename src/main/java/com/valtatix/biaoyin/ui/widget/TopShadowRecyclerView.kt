package com.valtatix.biaoyin.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 顶部带阴影（渐隐）的列表，用于直播间聊天消息
 *
 * Only the top edge fades, so older messages scrolling out at the top fade away while the newest
 * line at the bottom stays sharp.
 */
class TopShadowRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    init {
        isVerticalFadingEdgeEnabled = true
        setFadingEdgeLength((40 * resources.displayMetrics.density).toInt())
    }

    override fun getBottomFadingEdgeStrength(): Float = 0f
}
