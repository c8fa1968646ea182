/*
 * Shows and drives a live room's red-envelope widget from status events, using a one-second
 * countdown timer to move it from waiting to grabbing, or from grabbed-out to hidden.
 * onRedEnvelopeCreate picks the state handler, which sets the widget's visibility and text and
 * starts or stops the timer. Timer ticks hop to the UI thread through taskOnUI and end in
 * onCountdownChanged or onCountdownFinish. A companion map shared by all instances keeps each
 * room's remaining seconds.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.content.Context
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.source.api.RedEnvelopeApi
import com.valtatix.biaoyin.databinding.ContentLiveRedEnvelopeBinding
import com.valtatix.biaoyin.extension.formatSecond
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.util.MiaoXiLog

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

abstract class LiveRoomRedEnvelopeUI(private val binding: ContentLiveRedEnvelopeBinding?) {

    private var countDownTask: Timer? = null

    companion object {
        /**
         * Keyed by live room id and shared across instances, so a countdown stored by one instance
         * can be read through getCountdown by other code; a room with no entry reads as 0.
         */
        private val countdownMap = ConcurrentHashMap<Long, Int>()
        fun getCountdown(liveId: Long): Int {
            return countdownMap[liveId] ?: 0
        }

        fun updateCountdown(liveId: Long, isRemove: Boolean = false, countdown: Int = 0) {
            if (isRemove) {
                countdownMap.remove(liveId)
            } else {
                countdownMap[liveId] = countdown
            }
        }
    }

    /**
     * 倒计时游标
     * 当值为0时关闭计时器
     */
    internal var targetCount = 0

    protected var status = 1    // 当前状态
    protected var redEnvelopeId = 0L
    protected var liveId = 0L
    protected var anchorId = 0L
    protected var live: Live? = null
    protected var anchor: Attention? = null

    /**
     *
     * @param live 直播间信息
     * @param anchor 主播信息
     */
    open fun apply(live: Live, anchor: Attention) {
        this.live = live
        this.anchor = anchor
        liveId = live.id
        anchorId = live.anchorId
        // The click listener is set only here, so clicks do nothing until apply has run.
        binding?.redEnvelopeLayout?.setOnClickListener {
            onRedEnvelopeClick(it.context)
        }
    }

    open fun onRedEnvelopeClick(context: Context) {}

    fun onRedEnvelopeCreate(liveId: Long, id: Long, status: Int, time: Int) {
        MiaoXiLog.e("发现直播间红包：liveId=$liveId redEnvelopeId=$id status=$status countdown=$time ")
        // Events for any room other than the one passed to apply are ignored.
        if (this.liveId != liveId) return
        redEnvelopeId = id
        // 重置计时
        updateCountdown(liveId, true)
        if (time > 0) updateCountdown(liveId, false, time)
        // 显示红包
        when (status) {
            RedEnvelopeApi.STATUS_NOT_START -> onRedEnvelopeNotStart(time)
            RedEnvelopeApi.STATUS_PROGRESS -> onRedEnvelopeProgress()
            RedEnvelopeApi.STATUS_END -> {
                // An ended envelope with time left stays visible as grabbed-out until that time
                // runs out; with no time left it is hidden at once.
                if (time > 0) onRedEnvelopeFinished(time)
                else onRedEnvelopeEnd()
            }
            else -> {}
        }
    }

    private fun onRedEnvelopeNotStart(countdown: Int) {
        status = 1
        visibleRedEnvelope(true)
        startCountDownTask(countdown)
    }

    private fun onRedEnvelopeProgress() {
        status = 2
        visibleRedEnvelope(true)
        stopCountDownTask()
        setupCountdownText("正在疯抢中")
    }

    /**
     * With no argument, the grabbed-out state stays on screen for a 60 second countdown.
     */
    fun onRedEnvelopeFinished(countdown: Int = 60) {
        status = 3
        visibleRedEnvelope(true)
        setupCountdownText("已抢完")
        startCountDownTask(countdown)
    }

    private fun onRedEnvelopeEnd() {
        stopCountDownTask()
        setupCountdownText("")
        visibleRedEnvelope(false)
    }

    private fun setupCountdownText(text: String) {
        binding?.countdown?.text = text
    }

    fun visibleRedEnvelope(visible: Boolean) {
        binding?.redEnvelopeLayout?.run { if (visible) this.visible() else gone() }
        visibleAnim(visible)
    }

    private fun visibleAnim(visible: Boolean) {
        binding?.open?.run {
            if (visible) {
                // A fresh animation is loaded each time the widget is shown, and the animation is
                // cleared when it is hidden.
                val anim = AnimationUtils.loadAnimation(context, R.anim.anim_red_envelope_open_zoom) as ScaleAnimation
                startAnimation(anim)
            } else clearAnimation()
        }
    }

    /**
     * 开始计时 <br></br>
     * --int-> 更新 View <br></br>
     * --int < 1-> 关闭计时器 回调
     *
     */
    private fun startCountDownTask(count: Int) {
        stopCountDownTask()
        val timer = Timer()
        synchronized(this) {
            targetCount = count
            countDownTask = timer
        }
        // The first tick runs at once and decrements before reporting. For example, with count 3
        // the ticks at 0, 1000 and 2000 ms give 2, 1 and 0, so the finish callback runs about two
        // seconds after the start.
        timer.schedule(object : TimerTask() {
            override fun run() {
                // A tick that was already queued when its timer stopped or was replaced does nothing.
                val value = synchronized(this@LiveRoomRedEnvelopeUI) {
                    // Returns without decrementing when this timer is no longer the current one,
                    // so a tick from a cancelled or replaced timer cannot change the shared count.
                    if (countDownTask !== timer) return
                    --targetCount
                }
                taskOnUI {
                    // The check is repeated on the UI thread because the timer may be stopped or
                    // replaced after the tick decremented but before this block runs.
                    if (countDownTask === timer) {
                        if (value > 0) onCountdownChanged(value)
                        else {
                            stopCountDownTask()
                            onCountdownFinish()
                        }
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * 关闭计时器
     */
    fun stopCountDownTask() {
        // Stopping also removes this room's stored countdown, including the value
        // onRedEnvelopeCreate has just saved, until the next tick stores it again.
        updateCountdown(liveId, true)
        countDownTask?.cancel()
        countDownTask = null
    }

    internal fun onCountdownChanged(value: Int) {
        // Only the waiting state shows a ticking time; in the grabbed-out state the timer runs
        // without updating the text or the map.
        if (RedEnvelopeApi.STATUS_NOT_START == status) {
            updateCountdown(liveId, false, value)
            setupCountdownText(formatSecond(value) + "后开抢")
        }
    }

    internal fun onCountdownFinish() {
        if (RedEnvelopeApi.STATUS_NOT_START == status) onRedEnvelopeProgress()
        else if (RedEnvelopeApi.STATUS_END == status) onRedEnvelopeEnd()
    }

}
