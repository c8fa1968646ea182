/*
 * Anchor-side red-envelope UI: it passes the binding to the base class and, on a click, opens the
 * detail fragment for redEnvelopeId with isAnchor set, through the given FragmentManager.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeDetailFragment
import com.valtatix.biaoyin.databinding.ContentLiveRedEnvelopeBinding

/**
 * 主播端的UI事件
 */
class LiveRoomAnchorRedEnvelopeUI(
    private val fm: FragmentManager,
    binding: ContentLiveRedEnvelopeBinding?
) : LiveRoomRedEnvelopeUI(binding) {
    override fun onRedEnvelopeClick(context: Context) {
        RedEnvelopeDetailFragment.start(fm, redEnvelopeId, isAnchor = true)
    }
}
