// Stand-in for Tencent LiteAV (com.tencent.liteav:LiteAVSDK_Professional, native code that can't load here): licence,
// RTMP pusher and live/VOD players. No camera, network or decoder is used and nothing is drawn; the pusher and the
// players report to their listeners, on the main thread, the events a working stream gives.
package com.tencent.rtmp

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * In this stub every listener call is posted to the main thread and runs after the call that
 * caused it has returned. Its events carry an empty Bundle, or only progress and duration for the
 * VOD player, where the SDK fills in event details.
 */
private val main by lazy { Handler(Looper.getMainLooper()) }

class TXLiveBase private constructor() {
    private var licenceUrl: String? = null

    fun setLicence(context: Context, url: String?, key: String?) {
        licenceUrl = url
    }

    fun getLicenceInfo(context: Context): String = "{\"licenceUrl\":\"${licenceUrl.orEmpty()}\"}"

    companion object {
        private val instance = TXLiveBase()

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun setConsoleEnabled(enabled: Boolean) {
        }
    }
}

interface ITXLivePushListener {
    fun onPushEvent(event: Int, param: Bundle?)
    fun onNetStatus(status: Bundle?)
}

interface ITXLivePlayListener {
    fun onPlayEvent(event: Int, param: Bundle?)
    fun onNetStatus(status: Bundle?)
}

interface ITXVodPlayListener {
    fun onPlayEvent(player: TXVodPlayer?, event: Int, param: Bundle?)
    fun onNetStatus(player: TXVodPlayer?, status: Bundle?)
}

class TXLivePushConfig {
    private var zoom = false
    private var acceleration = 0
    private var orientation = 1

    fun setEnableZoom(enable: Boolean) {
        zoom = enable
    }

    fun setHardwareAcceleration(mode: Int) {
        acceleration = mode
    }

    fun setHomeOrientation(orientation: Int) {
        this.orientation = orientation
    }
}

class TXLivePusher(context: Context) {
    private var pushConfig: TXLivePushConfig? = null
    private var listener: ITXLivePushListener? = null
    private var pushing = false

    val config: TXLivePushConfig? get() = pushConfig
    val isPushing: Boolean get() = pushing

    fun setConfig(config: TXLivePushConfig?) {
        pushConfig = config
    }

    fun setPushListener(listener: ITXLivePushListener?) {
        this.listener = listener
    }

    fun setVideoQuality(quality: Int, adjustBitrate: Boolean, adjustResolution: Boolean) {
    }

    fun setVideoProcessListener(listener: VideoCustomProcessListener?) {
    }

    /**
     * Beauty settings are ignored here, and the call always returns true.
     */
    fun setBeautyFilter(style: Int, beautyLevel: Int, whiteningLevel: Int, ruddyLevel: Int) = true

    fun setRenderRotation(rotation: Int) {
    }

    fun switchCamera() {
    }

    /** Reports PUSH_EVT_OPEN_CAMERA_SUCC (1003) when a view is given. */
    fun startCameraPreview(view: TXCloudVideoView?) {
        if (view != null) report(1003)
    }

    fun stopCameraPreview(isNeedClearLastImg: Boolean) {
    }

    /** Reports PUSH_EVT_CONNECT_SUCC (1001) and PUSH_EVT_PUSH_BEGIN (1002); 0 is success, -1 a bad url. */
    fun startPusher(url: String): Int {
        if (url.isEmpty()) return -1
        pushing = true
        report(1001)
        report(1002)
        return 0
    }

    fun pausePusher() {
    }

    fun resumePusher() {
    }

    fun stopPusher() {
        pushing = false
    }

    /** There is no frame to capture, so the listener gets null. */
    fun snapshot(listener: ITXSnapshotListener) {
        // This always gives null, where the SDK's snapshot hands over a Bitmap of the current
        // frame.
        main.post { listener.onSnapshot(null) }
    }

    private fun report(event: Int) = main.post { listener?.onPushEvent(event, Bundle()) }

    fun interface ITXSnapshotListener {
        fun onSnapshot(bmp: Bitmap?)
    }

    interface VideoCustomProcessListener {
        fun onTextureCustomProcess(texture: Int, width: Int, height: Int): Int
        fun onDetectFacePoints(points: FloatArray)
        fun onTextureDestoryed()
    }
}

class TXLivePlayer(context: Context) {
    private var listener: ITXLivePlayListener? = null
    private var playing = false

    val isPlaying: Boolean get() = playing

    fun enableHardwareDecode(enable: Boolean) = true

    fun setRenderMode(mode: Int) {
    }

    fun setRenderRotation(rotation: Int) {
    }

    fun setPlayerView(view: TXCloudVideoView?) {
    }

    fun setPlayListener(listener: ITXLivePlayListener?) {
        this.listener = listener
    }

    /** Reports PLAY_EVT_CONNECT_SUCC (2001) and PLAY_EVT_PLAY_BEGIN (2004); 0 is success, -1 a bad url. Ignored while playing. */
    fun startPlay(url: String, type: Int): Int {
        if (url.isEmpty()) return -1
        if (playing) return 0
        playing = true
        report(2001)
        report(2004)
        return 0
    }

    fun stopPlay(isNeedClearLastImg: Boolean): Int {
        playing = false
        return 0
    }

    fun pause() {
    }

    fun resume() {
    }

    fun resumeLive() {
    }

    fun snapshot(listener: ITXSnapshotListener) {
        main.post { listener.onSnapshot(null) }
    }

    private fun report(event: Int) = main.post { if (playing) listener?.onPlayEvent(event, Bundle()) }

    fun interface ITXSnapshotListener {
        fun onSnapshot(bmp: Bitmap?)
    }

    companion object {
        const val PLAY_TYPE_LIVE_RTMP = 0
    }
}

/**
 * Plays any url as a silent stream of STREAM_SECONDS: PLAY_EVT_PLAY_BEGIN (2004), then PLAY_EVT_PLAY_PROGRESS (2005)
 * each second, and PLAY_EVT_PLAY_END (2006) at the end unless it loops.
 */
class TXVodPlayer(context: Context) {
    private var listener: ITXVodPlayListener? = null
    private var autoPlay = true
    private var playing = false
    private var position = 0f
    private var length = 0f

    var isLoop = false
    val isPlaying: Boolean get() = playing
    val currentPlaybackTime: Float get() = position
    val duration: Float get() = length

    /**
     * Unlike the SDK, whose duration comes from the media, every url plays for STREAM_SECONDS.
     * With 60, the tick that moves position from 59 to 60 stops play and reports 2006, or, with
     * isLoop, resets position to 0 and reports 2005.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (!playing) return
            position += 1
            if (position >= length) {
                if (isLoop) {
                    position = 0f
                } else {
                    position = length
                    playing = false
                    report(2006)
                    return
                }
            }
            report(2005)
            main.postDelayed(this, 1000)
        }
    }

    fun setRenderMode(mode: Int) {
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setPlayerView(view: TXCloudVideoView?) {
    }

    fun setVodListener(listener: ITXVodPlayListener?) {
        this.listener = listener
    }

    fun startPlay(url: String): Int {
        stopPlay(true)
        if (url.isEmpty()) return -1
        length = STREAM_SECONDS
        if (autoPlay) {
            report(2004)
            resume()
        }
        return 0
    }

    fun pause() {
        playing = false
        main.removeCallbacks(tick)
    }

    fun resume() {
        if (playing || length <= 0f) return
        playing = true
        report(2005)
        main.postDelayed(tick, 1000)
    }

    fun seek(time: Int) {
        position = time.toFloat().coerceIn(0f, length)
        report(2005)
    }

    fun stopPlay(isNeedClearLastImg: Boolean): Int {
        pause()
        position = 0f
        return 0
    }

    private fun report(event: Int) {
        val param = Bundle().apply {
            putFloat("EVT_PLAY_PROGRESS", position)
            putFloat("EVT_PLAY_DURATION", length)
        }
        main.post { listener?.onPlayEvent(this, event, param) }
    }

    companion object {
        const val STREAM_SECONDS = 60f
    }
}
