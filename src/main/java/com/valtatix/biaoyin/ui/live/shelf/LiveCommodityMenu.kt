/*
 * Callbacks for putting a live commodity on the shelf or taking it off.
 */
package com.valtatix.biaoyin.ui.live.shelf

import com.valtatix.biaoyin.data.model.LiveCommodity

interface LiveCommodityMenu {

    fun onUpShelfCommodity(item: LiveCommodity)

    fun onDownShelfCommodity(item: LiveCommodity)
}
