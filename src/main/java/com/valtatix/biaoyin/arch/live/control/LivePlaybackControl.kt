/*
 * Wraps one Tencent TXVodPlayer per string key for on-demand video that auto-plays and loops. The
 * companion's get() hands out a shared instance per key. init() must run before anything else,
 * because every other method does nothing while the player is null. After that, setVideoView()
 * attaches the view and start() plays a URL, while seek, pause, resume and the time getters act on
 * the same player.
 */
package com.valtatix.biaoyin.arch.live.control

import android.content.Context
import com.valtatix.biaoyin.util.MiaoXiLog
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import java.util.WeakHashMap

class LivePlaybackControl private constructor() : LiveVideoControl {
    private val tag = LivePlaybackControl::class.java.simpleName
    private var impl: TXVodPlayer? = null

    override fun init(context: Context) {
        // Repeat calls keep the existing player and its settings.
        if (this.impl == null) {
            MiaoXiLog.d(this.tag, "init()")
            val impl = TXVodPlayer(context)
            impl.setRenderMode(0)
            impl.setAutoPlay(true)
            impl.isLoop = true
            this.impl = impl
        }
    }

    override fun setVideoView(view: TXCloudVideoView?) {
        MiaoXiLog.d(this.tag, "setVideoView()  $view")
        this.impl?.setPlayerView(view)
    }

    override fun isPlaying(): Boolean = this.impl?.isPlaying ?: false

    override fun start(url: String) {
        MiaoXiLog.d(this.tag, "start()  $url")
        // An empty URL is ignored rather than passed to the player.
        if (url.length > 0) {
            this.impl?.startPlay(url)
        }
    }

    override fun resume() {
        MiaoXiLog.d(this.tag, "resume()")
        this.impl?.resume()
    }

    override fun pause() {
        MiaoXiLog.d(this.tag, "pause()")
        this.impl?.pause()
    }

    override fun stop(isClear: Boolean) {
        MiaoXiLog.d(this.tag, "stop()  $isClear")
        this.impl?.stopPlay(isClear)
    }

    override fun destroy() {
        MiaoXiLog.d(this.tag, "destroy()")
        // These calls go through impl, so they must run before impl is cleared; afterwards they
        // would do nothing.
        this.setVideoView(null)
        this.setVodListener(null)
        this.stop(true)
        this.impl = null
    }

    fun seek(progress: Int) {
        MiaoXiLog.d(this.tag, "seek()  $progress")
        this.impl?.seek(progress)
    }

    /**
     * Reads 0 when no player exists.
     */
    val currentPlaybackTime: Float
        get() = this.impl?.currentPlaybackTime ?: 0f

    val totalTime: Float
        get() = this.impl?.duration ?: 0f

    /**
     * On the JVM these functions are renamed so they do not clash with the property getters of the
     * same signature.
     */
    @JvmName("currentPlaybackTimeValue") fun getCurrentPlaybackTime() = currentPlaybackTime
    @JvmName("totalTimeValue") fun getTotalTime() = totalTime

    fun setVodListener(listener: ITXVodPlayListener?) {
        MiaoXiLog.d(this.tag, "setVodListener()  $listener")
        this.impl?.setVodListener(listener)
    }

    companion object {
        private val map = WeakHashMap<String, LivePlaybackControl>()

        operator fun get(key: String): LivePlaybackControl {
            var control = this.map[key]
            if (control == null) {
                MiaoXiLog.d("LiveControlPlayback", "Create $key")
                control = LivePlaybackControl()
                this.map[key] = control
            }
            return control
        }

        /**
         * Destroys every cached control and empties the map, so a later get() builds a fresh
         * instance that needs init() again.
         */
        fun destroy() {
            for ((key, value) in this.map) {
                MiaoXiLog.d("LiveControlPlayback", "Destroy $key")
                value.destroy()
            }
            this.map.clear()
        }
    }
}
