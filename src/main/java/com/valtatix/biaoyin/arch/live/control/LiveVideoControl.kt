/*
 * Common lifecycle for the push, live-watch and on-demand controls: init, attach view, start by
 * URL, pause, resume, stop, destroy.
 */
package com.valtatix.biaoyin.arch.live.control

import android.content.Context
import com.tencent.rtmp.ui.TXCloudVideoView

interface LiveVideoControl {
    fun init(context: Context)

    fun setVideoView(view: TXCloudVideoView?)

    fun isPlaying(): Boolean

    fun start(url: String)

    fun resume()

    fun pause()

    fun stop(isClear: Boolean)

    fun destroy()
}
