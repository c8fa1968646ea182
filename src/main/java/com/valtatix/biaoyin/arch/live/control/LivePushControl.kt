/*
 * Holds a single Tencent TXLivePusher that streams the camera to a push URL. get() returns the one
 * shared instance, and init() creates the pusher with zoom enabled and a video quality taken from
 * the current user's level. setVideoView() starts the camera preview into that view and start()
 * begins pushing. stop() ends both the push and the preview. Every method is a no-op until init()
 * and after destroy().
 */
package com.valtatix.biaoyin.arch.live.control

import android.content.Context
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePushControl private constructor() : LiveVideoControl {
    private var impl: TXLivePusher? = null

    override fun init(context: Context) {
        if (this.impl == null) {
            val impl = TXLivePusher(context)
            val config = TXLivePushConfig()
            config.setEnableZoom(true)
            config.setHardwareAcceleration(2)
            impl.setConfig(config)
            // The quality is read once here, so a later change to the user's level takes effect
            // only after destroy() and a new init().
            impl.setVideoQuality(this.videoQuality, true, false)
            this.impl = impl
        }
    }

    // Maps the user's video level to the pusher's video quality; unknown levels fall back to 2
    private val videoQuality: Int
        get() {
            val user = UserManager.get().user
            // No user counts as level 0, which gives quality 2; level 5 also gives 2.
            val level = user?.videoLevel ?: 0
            return when (level) {
                1 -> 1
                3 -> 3
                7 -> 7
                else -> 2
            }
        }

    override fun setVideoView(view: TXCloudVideoView?) {
        this.impl?.startCameraPreview(view)
    }

    override fun isPlaying(): Boolean = this.impl?.isPushing ?: false

    override fun start(url: String) {
        if (url.length > 0) {
            val result = this.impl?.startPusher(url)
            // Only a result of -5 is reported; any other start result is dropped.
            if (result != null && result == -5) {
                Report.error("($result)直播推送异常，License校验失败。")
            }
        }
    }

    override fun resume() {
        this.impl?.resumePusher()
    }

    override fun pause() {
        this.impl?.pausePusher()
    }

    override fun stop(isClear: Boolean) {
        // isClear only reaches the camera preview, since stopPusher takes no argument.
        this.impl?.stopPusher()
        this.impl?.stopCameraPreview(isClear)
    }

    override fun destroy() {
        // The view, listener and config are released while impl is still set, because each of
        // these calls goes through it.
        this.setVideoView(null)
        this.setPushListener(null)
        this.stop(true)
        this.impl?.setConfig(null)
        this.impl = null
    }

    /**
     * Returns null before init() and after destroy().
     */
    fun pusher(): TXLivePusher? = this.impl

    fun setPushListener(listener: ITXLivePushListener?) {
        this.impl?.setPushListener(listener)
    }

    fun snapshot(listener: TXLivePusher.ITXSnapshotListener) {
        this.impl?.snapshot(listener)
    }

    companion object {
        private var INSTANCE: LivePushControl? = null

        fun get(): LivePushControl {
            var control = this.INSTANCE
            if (control == null) {
                control = LivePushControl()
                this.INSTANCE = control
            }
            return control
        }

        fun destroy() {
            this.INSTANCE?.destroy()
            this.INSTANCE = null
        }
    }
}
