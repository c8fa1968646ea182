/*
 * Callback that IntervalTaskViewModel invokes through taskOnUI on each timer tick.
 */
package com.valtatix.biaoyin.arch.vm

/**
 * 按间隔定时执行的任务回调
 *
 */
interface IntervalTaskCallback {
    fun onIntervalTaskExecute()
}
