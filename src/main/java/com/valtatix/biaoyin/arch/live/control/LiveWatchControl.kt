/*
 * Wraps one Tencent TXLivePlayer per string key for watching RTMP live streams with hardware
 * decoding. The companion's get() shares an instance per key, and find() looks for one that is
 * currently playing. init() must come before any other call, because every method is a no-op while
 * the player is null. destroy() clears the view and listener before stopping and dropping the
 * player.
 */
package com.valtatix.biaoyin.arch.live.control

import android.content.Context
import com.valtatix.biaoyin.util.MiaoXiLog
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.util.WeakHashMap

class LiveWatchControl private constructor() : LiveVideoControl {
    private var impl: TXLivePlayer? = null

    override fun init(context: Context) {
        if (this.impl == null) {
            val impl = TXLivePlayer(context)
            impl.enableHardwareDecode(true)
            impl.setRenderMode(0)
            impl.setRenderRotation(0)
            this.impl = impl
        }
    }

    override fun setVideoView(view: TXCloudVideoView?) {
        this.impl?.setPlayerView(view)
    }

    override fun isPlaying(): Boolean = this.impl?.isPlaying ?: false

    override fun start(url: String) {
        if (url.length > 0) {
            // Empty URLs are ignored, and the stream is always opened as RTMP live.
            this.impl?.startPlay(url, TXLivePlayer.PLAY_TYPE_LIVE_RTMP)
        }
    }

    override fun resume() {
        // Both the generic resume and the live-specific resumeLive are called on the player.
        this.impl?.resume()
        this.impl?.resumeLive()
    }

    override fun pause() {
        this.impl?.pause()
    }

    override fun stop(isClear: Boolean) {
        this.impl?.stopPlay(isClear)
    }

    override fun destroy() {
        this.setVideoView(null)
        this.setPlayListener(null)
        this.stop(true)
        this.impl = null
    }

    fun setPlayListener(listener: ITXLivePlayListener?) {
        this.impl?.setPlayListener(listener)
    }

    /** The same, for callers that assign the listener as a property. */
    var playListener: ITXLivePlayListener? = null
        /**
         * The setter is renamed on the JVM so it does not clash with setPlayListener(). The getter
         * only reflects values assigned through this property, not direct setPlayListener() or
         * destroy() calls.
         */
        @JvmName("applyPlayListener") set(value) {
            field = value
            setPlayListener(value)
        }

    companion object {
        private val map = WeakHashMap<String, LiveWatchControl>()

        operator fun get(key: String): LiveWatchControl {
            var control = this.map[key]
            if (control == null) {
                MiaoXiLog.d("LiveControlWatch", "Create $key")
                control = LiveWatchControl()
                this.map[key] = control
            }
            return control
        }

        /**
         * Returns the first playing control in the map's iteration order, or null if none is
         * playing.
         */
        fun find(): LiveWatchControl? {
            for (control in this.map.values) {
                if (control?.isPlaying() == true) {
                    return control
                }
            }
            return null
        }

        /**
         * Destroys all cached controls and empties the map; later get() calls build new instances
         * that need init().
         */
        fun destroy() {
            for ((key, value) in this.map) {
                MiaoXiLog.d("LiveControlWatch", "Destroy $key")
                value.destroy()
            }
            this.map.clear()
        }
    }
}
