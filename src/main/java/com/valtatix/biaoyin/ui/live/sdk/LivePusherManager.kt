/*
 * Wraps one shared TXLivePusher for live streaming. get() returns the process-wide manager, and
 * init creates the pusher. Every other method goes through the nullable pusher, so each one does
 * nothing before init and after destroy. A typical order is init, setCameraPreview, start, then
 * pause or resume, then stop, and destroy last. destroy clears the pusher, so a later init builds
 * a fresh one.
 */
package com.valtatix.biaoyin.ui.live.sdk

import android.content.Context

import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.util.Report
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView

class LivePusherManager {
    private var pusher: TXLivePusher? = null

    private val beautyLevel = 5//美颜级别
    private val whiteningLevel = 3//美白级别
    private val ruddyLevel //红润级别
            = 2
    private var beautyStyle = 0//美颜风格

    fun pusher() = pusher

    fun init(context: Context) {
        // A second init keeps the existing pusher, so the quality chosen the first time stays in
        // place.
        if (pusher == null) {
            val pusher = TXLivePusher(context)
            val pusherConfig = TXLivePushConfig()
            pusher.setConfig(pusherConfig)
            // The quality comes from the current user's video level at this moment and is not read
            // again later.
            pusher.setVideoQuality(videoQuality, true, false)
            this.pusher = pusher
        }
    }

    // 根据用户的视频等级选择推流画质
    private val videoQuality get() = when(UserManager.get().user?.videoLevel ?: 0) {
        // Levels 1, 3 and 7 pass through unchanged. Any other level falls back to 2, including 0
        // when there is no user: level 5 pushes at quality 2.
        1 -> 1
        3 -> 3
        7 -> 7
        else -> 2
    }
    fun setCameraPreview(view: TXCloudVideoView) {
        pusher?.startCameraPreview(view)
    }

    /**
     * 开启推流
     */
    fun start(url: String) {
        // An empty url is skipped without calling startPusher or logging anything.
        if (url.isNotEmpty()){
            val result = pusher?.startPusher(url)
            MiaoXiLog.d(TAG, "startPusher(${result}): $url")
            result?.let {
                // Only the result -5 is reported, as a license check failure. Every other result
                // is only logged.
                if (it == -5) {
                    Report.error("(${it})直播推送异常，License校验失败。")
                }
            }
        }
    }

    /**
     * 继续推流
     */
    fun resume() {
        pusher?.resumePusher()
    }

    /**
     * 暂停推流
     */
    fun pause() {
        pusher?.pausePusher()
    }

    /**
     * 停止推流
     */
    fun stop(stopCameraPreview: Boolean = true) {
        pusher?.stopPusher()
        // By default stop also closes the camera preview. Pass false to keep the preview running.
        if (stopCameraPreview) {
            pusher?.stopCameraPreview(true)
        }
    }

    /**
     * 是否正在推流
     */
    fun isPushing(): Boolean {
        pusher?.let {
            return it.isPushing
        }
        return false
    }

    /**
     * 设置直播推送事件通知
     */
    fun setPushListener(listener: ITXLivePushListener) {
        pusher?.setPushListener(listener)
    }

    /**
     * 推流截图
     */
    fun snapshot(listener: TXLivePusher.ITXSnapshotListener) {
        pusher?.snapshot(listener)
    }

    /**
     * 销毁资源
     */
    fun destroy() {
        // Stops pushing and the preview, detaches the config, listener and beauty filter, then
        // drops the reference so the next init builds a new pusher.
        stop()
        pusher?.let {
            it.setConfig(null)
            it.setPushListener(null)
            it.setBeautyFilter(0, 0, 0, 0)
        }
        pusher = null
    }

    companion object {
        private val TAG = LivePusherManager::class.java.simpleName

        private var instance: LivePusherManager? = null
        /**
         * The first call creates the instance and stores it. Later calls return that same
         * instance.
         */
        fun get() = instance ?: LivePusherManager().apply { instance = this }
    }
}
