// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu:GSYVideoPlayer, not served; its ijkplayer is
// native code): a view that shows the thumbnail of the video it is set up with and plays nothing.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.GSYVideoManager

/** The player's event callbacks; the stand-in plays nothing, so none is called. */
interface VideoAllCallBack

open class StandardGSYVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val thumb = FrameLayout(context)
    val backButton = ImageView(context)
    private var url: String? = null
    private var callBack: VideoAllCallBack? = null

    init {
        addView(thumb, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        addView(backButton, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START or Gravity.TOP))
    }

    fun setUp(url: String?, cacheWithPlay: Boolean, title: String?): Boolean {
        this.url = url
        GSYVideoManager.players.add(this)
        return true
    }

    fun setVideoAllCallBack(callBack: VideoAllCallBack?) {
        this.callBack = callBack
    }

    fun setThumbImageView(view: View) {
        thumb.removeAllViews()
        thumb.addView(view)
    }

    fun onVideoPause() {
    }

    fun onVideoResume() {
    }

    fun onVideoReset() {
    }
}
