/*
 * Callbacks for commodity count changes, the recommended commodity (which may be null) and clicks.
 * Click handling defaults to doing nothing.
 */
package com.valtatix.biaoyin.ui.live.shelf

import com.valtatix.biaoyin.data.model.LiveCommodity

interface LiveCommodityEvent {

    fun onCommoditySizeChanged(size: Int)

    fun onRecommendCommodityChanged(commodity: LiveCommodity?)

    fun onCommodityClick(commodity: LiveCommodity?) { }
}
