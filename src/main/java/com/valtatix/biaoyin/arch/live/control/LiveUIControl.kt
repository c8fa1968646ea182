/*
 * Callbacks a live screen implements: start with live and group ids, fill in or clear UI, end.
 */
package com.valtatix.biaoyin.arch.live.control

import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live

interface LiveUIControl {
    fun onLiveStart(liveId: Long, groupId: String?)

    fun setupLiveUI(live: Live, anchor: Attention, isAttention: Boolean)

    fun clearLiveUI()

    fun onLiveEnd()
}
