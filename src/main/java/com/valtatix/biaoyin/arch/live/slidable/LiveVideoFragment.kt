/*
 * Base fragment for one live room that loads room details, plays the room's stream in a
 * TXCloudVideoView and ties playback to the fragment lifecycle, phone calls and screen
 * orientation. onResume creates the controller and, while no stream is running, queries the room
 * through liveVm; the liveVm.live observer then fills the room fields, calls setupUI and starts
 * playback. Pause, resume and stop requests from the lifecycle, call-state changes and subclasses
 * all go through the matching video methods, which update isVideoPause and isVideoDestroy and then
 * call an open hook. Subclasses supply the views, the controller, its listeners and the stream
 * URL.
 */
package com.valtatix.biaoyin.arch.live.slidable

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.view.GestureDetectorCompat
import androidx.viewbinding.ViewBinding

import com.valtatix.biaoyin.arch.base.AppViewBindingFragment
import com.valtatix.biaoyin.arch.live.control.LiveVideoControl
import com.valtatix.biaoyin.arch.vm.LiveViewModel
import com.valtatix.biaoyin.arch.vm.PhoneStateViewModel
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.api.LiveDetailResponse
import com.valtatix.biaoyin.util.MiaoXiLog
import com.tencent.rtmp.ui.TXCloudVideoView

abstract class LiveVideoFragment<T : ViewBinding>: AppViewBindingFragment<T>() {

    /**
     * Allows orientation changes in changeScreenOrientation and keeps the stream playing through
     * onPause.
     */
    var canFullScreen = false

    /**
     * The var already has a JVM setter named setCanFullScreen, so this function needs a different
     * JVM name to avoid a signature clash.
     */
    @JvmName("applyCanFullScreen")
    fun setCanFullScreen(value: Boolean) { canFullScreen = value }

    /**
     * 视频控制器。
     */
    protected var control: LiveVideoControl? = null

    /**
     * 通话状态。
     */
    private val phoneStateVm by lazy { PhoneStateViewModel() }

    /**
     * 直播间页面数据源。
     */
    protected val liveVm by lazy { LiveViewModel() }

    /**
     * 手势识别。
     */
    private lateinit var detector: GestureDetectorCompat
    /**
     * onDown returns true so the touch listener consumes ACTION_DOWN and keeps getting the move
     * events that drive onScroll.
     */
    private val gestureListener = object : GestureDetector.OnGestureListener {
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onShowPress(e: MotionEvent?) {
        }

        override fun onSingleTapUp(e: MotionEvent?): Boolean {
            return true
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent?,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            log("onScroll: distanceX=$distanceX, x1=${e1?.x}, x2=${e2?.x}, rawX1=${e1?.rawX}, rawX2=${e2?.rawX}")
            // Positions come from the gesture's first down event and the current event, so the
            // distance is measured over the whole drag. A missing event counts as x = 0.
            val x1 = e1?.x ?: 0f
            val x2 = e2?.x ?: 0f
            // Dragging right more than 200 px shows a hidden menu. For example, a drag from x=100
            // to x=350 gives 250, which opens it.
            if (!isVisibleLiveMenu && x2 > x1 && x2 - x1 > 200F) {
                toggleLiveMenu(true)
            }
            // Dragging left more than 200 px hides a visible menu. Each check runs only from the
            // opposite state, so the menu toggles once per direction.
            if (isVisibleLiveMenu && x2 < x1 && x1 - x2 > 200F) {
                toggleLiveMenu(false)
            }
            return true
        }

        override fun onLongPress(e: MotionEvent?) {
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Flings are not consumed.
            return false
        }
    }

    /**
     * 视频是否已停止。
     */
    protected var isVideoDestroy = true

    /**
     * Set by pauseVideo and cleared by resumeVideo. onResume reads it to resume a paused stream
     * instead of reloading it.
     */
    protected var isVideoPause = false

    @JvmName("isVideoDestroyNow")
    protected fun isVideoDestroy() = isVideoDestroy

    @JvmName("isVideoPauseNow")
    protected fun isVideoPause() = isVideoPause

    /**
     * Stays empty until startVideo gets a non-empty URL. onResume only tries a restart once this
     * holds a URL.
     */
    protected var currentUrl: String = ""

    /**
     * 直播间。
     */
    protected var live: Live? = null
    /**
     * 直播间标识。
     */
    protected var liveId = 0L

    /**
     * 屏幕方向。
     */
    protected var isPortrait = true

    /**
     * Updated from room data and passed to videoView to pick the player view.
     */
    protected var videoDirection = Live.DIRECTION_PORTRAIT

    /**
     * onStop 时是否停止视频。
     */
    protected var isClearVideoWithOnStop = true

    @JvmName("applyClearVideoWithOnStop")
    protected fun setClearVideoWithOnStop(value: Boolean) { isClearVideoWithOnStop = value }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The touch listener returns the detector's result, so the view consumes only the events
        // the gesture listener accepts.
        detector = GestureDetectorCompat(view.context, gestureListener)
        view.setOnTouchListener { _, event ->
            detector.onTouchEvent(event)
        }
        // Ringing or an active call pauses the stream, and an idle line resumes it. Other values
        // are ignored.
        phoneStateVm.phoneState.observe(viewLifecycleOwner) {
            if (it == TelephonyManager.CALL_STATE_RINGING
                || it == TelephonyManager.CALL_STATE_OFFHOOK) {
                pauseVideo()
            } else if (it == TelephonyManager.CALL_STATE_IDLE) {
                resumeVideo()
            }
        }
        // Results without detail are ignored. Playback starts here only while the fragment is
        // resumed.
        liveVm.live.observe(viewLifecycleOwner) {
            val detail = it?.detail
            if (it != null && detail != null) {
                live = detail
                liveId = detail.id
                videoDirection = detail.direction
                setupUI(it)
                if (isResumed) {
                    startVideo(videoView(videoDirection, isPortrait), videoUrl(detail))
                }
            }
        }
        // Every emission of the query state shows the error toast, whatever value it carries.
        liveVm.live.state.observe(viewLifecycleOwner) {
            toast("查询直播间信息异常")
        }
        phoneStateVm.subscribe()
    }

    override fun onResume() {
        super.onResume()
        // The controller is created once and is released only in onDestroyView.
        if (control == null) {
            control = createVideoControl()
        }
        // When no stream is running, the loading UI is shown and the room is queried again. The
        // live observer then starts the video.
        if (isVideoDestroy) {
            visibleProgress(true)
            visibleLiveBackground(true)
            liveVm.queryLiveInfo(liveId)
        } else if (isVideoPause) {
            resumeVideo()
        }
        // If the last onStop skipped clearing and the player has stopped, subclasses get a restart
        // hook. control was assigned above, so it is not null here.
        if (!isClearVideoWithOnStop && currentUrl.isNotEmpty() && !control!!.isPlaying()) {
            onRestartVideo()
        }
        // The skip-clear flag lasts for a single stop/resume cycle.
        isClearVideoWithOnStop = true
    }

    override fun onPause() {
        super.onPause()
        // Playback continues when full screen is allowed or when this room's id matches
        // SlidableLiveAdapter.liveId.
        if (!canFullScreen && SlidableLiveAdapter.liveId != liveId) {
            stopVideo()
        }
    }

    open fun onClearVideoWithOnStop() {
        if (isClearVideoWithOnStop) {
            stopVideo()
        }
    }

    override fun onStop() {
        super.onStop()
        onClearVideoWithOnStop()
    }

    /**
     * The stream is stopped while the controller still exists. The controller is then destroyed
     * and cleared, so the next onResume builds a new one.
     */
    override fun onDestroyView() {
        phoneStateVm.unsubscribe()
        stopVideo()
        control?.destroy()
        control = null
        super.onDestroyView()
    }

    open fun onStartVideo() {
    }

    open fun onResumeVideo() {
    }

    open fun onPauseVideo() {
    }

    open fun onStopVideo() {
    }

    /**
     * 播放地址为空。
     */
    open fun onPlayUrlEmpty() {

    }

    open fun onRestartVideo() {
    }

    /**
     * 开启视频。
     */
    fun startVideo(view: TXCloudVideoView?, url: String?) {
        // Does nothing when no controller exists yet.
        control?.let {
            log("startVideo:$url")
            if (url.isNullOrEmpty()) {
                onPlayUrlEmpty()
                // An empty URL leaves the stream marked destroyed, so the next onResume queries
                // the room again.
                isVideoDestroy = true
            } else {
                currentUrl = url
                visibleLiveBackground(false)
                isVideoDestroy = false
                // The view and listeners are attached before start, so the first callbacks reach
                // the subclass.
                it.setVideoView(view)
                addVideoListener(it)
                it.start(url)
                onStartVideo()
            }
        }
    }

    /**
     * 继续视频播放。
     */
    fun resumeVideo() {
        control?.let {
            log("resumeVideo")
            it.resume()
            isVideoPause = false
            onResumeVideo()
        }
    }

    /**
     * 暂停视频播放。
     */
    fun pauseVideo() {
        control?.let {
            log("pauseVideo")
            it.pause()
            isVideoPause = true
            onPauseVideo()
        }
    }

    /**
     * 停止视频播放。
     */
    fun stopVideo() {
        control?.let {
            log("stopVideo")
            it.stop(true)
            // Removes the listeners added in startVideo.
            removeVideoListener(it)
            isVideoDestroy = true
            onStopVideo()
        }
    }

    /**
     * 直播间菜单显示状态。
     */
    private var isVisibleLiveMenu = true

    /**
     * Moves playback to the view that matches the current direction and orientation.
     */
    fun resetVideoView() {
        control?.setVideoView(videoView(videoDirection, isPortrait))
    }

    /**
     * Overrides must call super, or onScroll will keep reading the old menu state.
     */
    open fun toggleLiveMenu(visible: Boolean) {
        log("toggleLiveMenu: $visible")
        isVisibleLiveMenu = visible
    }

    /**
     * 变更屏幕方向。
     */
    fun changeScreenOrientation(portrait: Boolean) {
        // Orientation stays unchanged when full screen is not allowed.
        if (!canFullScreen) return // 不支持全屏
        this.isPortrait = portrait
        requireActivity().requestedOrientation = if (isPortrait)
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        else
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        // The player is attached to the view for the new orientation before subclasses are
        // notified.
        resetVideoView()
        onScreenOrientationChanged(videoDirection, isPortrait)
    }

    open fun onScreenOrientationChanged(videoDirection: Int, isPortrait: Boolean) {

    }

    fun log(content: String) {
        // The room name shows as null until a room is set.
        MiaoXiLog.e("SlidableLive:${live?.name}:$content")
    }

    /**
     * Sets the room before the view exists, so the first onResume queries this liveId.
     */
    fun apply(live: Live) {
        this.live = live
        this.liveId = live.id
        this.videoDirection = live.direction
    }

    fun apply(liveId: Long) {
        this.liveId = liveId
    }

    abstract fun visibleLiveBackground(visible: Boolean = true)

    /**
     * 显示加载进度。
     */
    abstract fun visibleProgress(visible: Boolean = true)

    /**
     * 适配播放器视图大小。
     */
    abstract fun videoView(videoDirection: Int, isPortrait: Boolean): TXCloudVideoView?

    /**
     * 创建视频控制器。
     */
    abstract fun createVideoControl(): LiveVideoControl

    /**
     * 添加控制器回调监听。
     */
    abstract fun addVideoListener(control: LiveVideoControl)

    abstract fun removeVideoListener(control: LiveVideoControl)

    /**
     * 视频播放地址。
     */
    abstract fun videoUrl(live: Live): String?

    /**
     * 设置界面元素。
     */
    abstract fun setupUI(data: LiveDetailResponse)

}
