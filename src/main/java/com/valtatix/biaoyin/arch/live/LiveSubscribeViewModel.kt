/*
 * Runs a once-per-second countdown toward a target timestamp and publishes the remaining time
 * through countdown, and also derives a live cover height from the screen width. startIntervalTask
 * replaces any running Timer, its task posts from the Timer thread and stops itself at zero, and
 * onCleared cancels whatever is still running.
 */
package com.valtatix.biaoyin.arch.live

import android.content.Context
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.extension.TimeModel
import com.valtatix.biaoyin.extension.convert
import com.valtatix.biaoyin.extension.screenSize
import java.util.Timer
import java.util.TimerTask

class LiveSubscribeViewModel : AppViewModel() {

    private var timer: Timer? = null
    private var targetTime: Long = 0L
    private val delay: Long = 0L
    private val period: Long = 1000

    val countdown = SingleLiveData<TimeModel>()


    override fun onCleared() {
        super.onCleared()
        stopIntervalTask()
    }


    /**
     * A target already in the past only cancels the old timer, so countdown gets no value at all
     * in that case.
     */
    fun startIntervalTask(targetTime: Long) {
        if (targetTime <= System.currentTimeMillis()) {
            stopIntervalTask()
            return
        }
        this.targetTime = targetTime
        // The previous timer is cancelled before the new one is created, so at most one task keeps
        // posting.
        stopIntervalTask()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                if (timer == null) {
                    return
                }
                // Integer division truncates, so 2500 ms remaining yields 2 seconds, and a
                // negative gap is clamped to 0 before posting so the last value shown is zero.
                val seconds = (targetTime - System.currentTimeMillis()) / 1000
                countdown.postValue(convert(seconds.coerceAtLeast(0L).toInt()))
                if (seconds <= 0L) {
                    stopIntervalTask()
                }
            }
        }, delay, period)
    }

    fun stopIntervalTask() {
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }

    fun liveCoverHeight(context: Context): Int {
        // The height is one and a half times the screen width, so a 1080 px wide screen gives
        // 1620.
        return context.screenSize().widthPixels * 3 / 2
    }

}
