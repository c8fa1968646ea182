// Stand-in for Tencent LiteAV's TXCloudVideoView (LiteAVSDK_Professional, native code that can't load here): the view
// the pusher previews and the players render into; with no video it draws nothing.
package com.tencent.rtmp.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class TXCloudVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
