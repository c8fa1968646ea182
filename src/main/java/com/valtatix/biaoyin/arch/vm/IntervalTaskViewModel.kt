/*
 * Runs a repeating java.util.Timer that first fires after delay() milliseconds and then every
 * period milliseconds, posting period to intervalChange and passing each tick to callback through
 * taskOnUI. startTask replaces any running timer, stopTask cancels it, and onCleared stops it so
 * ticks end with the view model.
 */
package com.valtatix.biaoyin.arch.vm

import androidx.lifecycle.MutableLiveData
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.extension.taskOnUI
import java.util.Timer
import java.util.TimerTask

/**
 * 按间隔定时执行的任务，间隔时间可以自定义
 *
 */
open class IntervalTaskViewModel : AppViewModel() {
    val intervalChange = MutableLiveData<Long>()
    private var timer: Timer? = null
    /**
     * Read only when startTask schedules, so a change applies from the next startTask; Timer
     * rejects zero or negative values.
     */
    var period: Long = 1000
    var callback: IntervalTaskCallback? = null

    override fun onCleared() {
        super.onCleared()
        stopTask()
    }

    fun startTask() {
        timer?.cancel()
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Skips a tick that fires after stopTask has cleared the field.
                if (timer != null) {
                    onIntervalTaskExecute()
                }
            }
        }, delay(), period)
    }

    fun stopTask() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    open fun onIntervalTaskExecute() {
        // Uses postValue because this runs on the Timer thread.
        intervalChange.postValue(period)
        if (callback != null) {
            taskOnUI {
                callback?.onIntervalTaskExecute()
            }
        }
    }

    open fun delay(): Long {
        return 0
    }
}
