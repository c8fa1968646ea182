/*
 * Counts down from a given number, posting each value to countdown from a java.util.Timer thread
 * every 1000 ms after delay. startTask restarts the count, and stopTask or onCleared cancels it.
 */
package com.valtatix.biaoyin.arch.vm

import androidx.lifecycle.MutableLiveData
import com.valtatix.biaoyin.arch.base.AppViewModel
import java.util.Timer
import java.util.TimerTask

/**
 * 倒计时
 */
open class CountdownViewModel : AppViewModel() {

    /**
     * 倒计时工具
     */
    private var timer: Timer? = null

    /**
     * 倒计时值
     */
    val countdown = MutableLiveData<Long>()

    /**
     * 目标值
     */
    private var targetCount = 0L

    /**
     * 延迟
     */
    var delay = 0L

    /**
     * 间隔（毫秒）
     */
    private val period: Long = 1000L

    /**
     * 释放定时器资源
     */
    override fun onCleared() {
        super.onCleared()
        this.stopTask()
    }

    /**
     * 启动定时器
     */
    fun startTask(count: Long) {
        this.targetCount = count
        // Cancels any previous run so that a restart never leaves two tasks decrementing
        // targetCount.
        this.timer?.cancel()
        this.timer = Timer()
        this.timer?.schedule(object : TimerTask() {
            override fun run() {
                // A tick already queued after stopTask has nulled the timer exits here.
                this@CountdownViewModel.timer ?: return
                if (targetCount > 0L) {
                    countdown.postValue(targetCount)
                    targetCount--
                } else {
                    // Example: startTask(3) posts 3, 2 and 1, then on the fourth tick stops and
                    // posts 0.
                    stopTask()
                    countdown.postValue(0L)
                }
            }
        }, delay, period)
    }

    /**
     * 停止定时器
     */
    fun stopTask() {
        this.timer ?: return
        this.timer?.cancel()
        this.timer = null
    }
}
