/*
 * Tracks every activity of the app in creation order and runs a countdown when the app goes to the
 * background. Lifecycle callbacks registered in init push and remove activities on the stack and
 * count started activities. When that count drops to zero a repeating timer starts, and any
 * activity start cancels it. If the countdown runs out while nothing is visible, the app exits
 * through App.exitAndFinishAll. The finish helpers walk the same stack, so they only see
 * activities created after init.
 */
package com.valtatix.biaoyin.app

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.valtatix.biaoyin.data.manager.MemoryManager
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.util.MiaoXiLog

import java.util.Stack
import java.util.Timer
import java.util.TimerTask

/**
 * The private constructor means callers reach the single instance only through get.
 */
class ActivityStack private constructor() {

    companion object {
        private var instance: ActivityStack? = null
        /**
         * Creates the instance on the first call and returns the same one afterwards.
         */
        fun get(): ActivityStack {
            return instance ?: ActivityStack().also { instance = it }
        }
    }

    /**
     * Oldest activity at the bottom, most recently created at the top.
     */
    private val stack = Stack<Activity>()

    fun size() = stack.size

    // 处于started状态的Activity计数
    private var activeSize = 0

    // 进入后台之后定时器时间间隔
    private val period: Long = 1000

    // 进入后台后剩余的倒计时次数，每个period递减一次，归零后退出应用
    private var targetCount: Long = 0

    private var timer: Timer? = null

    /**
     * Must run before the other methods, because the stack is filled only by the callbacks
     * registered here.
     */
    fun init(app: Application) {
        stack.clear()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
                activity?.let {
                    stack.add(activity)
                }
            }

            override fun onActivityDestroyed(activity: Activity?) {
                activity?.let {
                    stack.remove(activity)
                }
            }

            // Any activity becoming visible cancels a pending background countdown.
            override fun onActivityStarted(activity: Activity?) {
                activeSize++
                stopApplicationToBackgroundTask()
            }

            // A count of zero means no activity is visible, which is treated as the app going to
            // the background.
            override fun onActivityStopped(activity: Activity?) {
                activeSize--
                if (activeSize == 0) {
                    onApplicationToBackground()
                }
            }

            override fun onActivityResumed(activity: Activity?) {
            }

            override fun onActivityPaused(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(
                activity: Activity?,
                outState: Bundle?
            ) {
            }
        })
    }

    fun getTopActivity(): Activity? {
        return if (stack.isEmpty()) null else stack.peek()
    }

    /** Same as getTopActivity(), for callers that read it as a property. */
    val topActivity: Activity?
        @JvmName("topActivityValue") get() = getTopActivity()

    /** 销毁指定的Activity  */
    fun finishActivity(cls: Class<*>) {
        // Iteration runs from the oldest activity, so only the earliest non-finishing instance of
        // the exact class (not a subclass) is finished.
        for (i in stack) {
            if (cls == i::class.java && !i.isFinishing) {
                i.finish()
                break
            }
        }
    }

    /** 销毁除了指定Activity以外的所有Activity  */
    fun finishActivityExcept(cls: Class<*>) {
        for (i in stack) {
            if (cls != i::class.java) {
                if (!i.isFinishing) {
                    i.finish()
                }
            }
        }
    }

    /**
     * 活动的 Activity 中当前是否包含
     */
    fun containsActivity(cls: Class<*>): Boolean {
        for (i in stack) {
            if (cls == i::class.java && !i.isFinishing) {
                return true
            }
        }
        return false
    }

    /** 销毁所有的Activity  */
    fun finishAllActivity() {
        // The countdown is cancelled first so that it cannot trigger an exit while activities are
        // being torn down.
        stopApplicationToBackgroundTask()
        for (i in stack) {
            if (!i.isFinishing) {
                i.finish()
            }
        }
        stack.clear()
    }

    /** 销毁所有的Activity 并保留目标Activity  */
    fun finishToActivity(cls: Class<*>): Boolean {
        // Pops from the top down and finishes each activity until the class matches. The matching
        // activity is popped but not finished. If nothing matches, the stack ends up empty and the
        // result is false.
        while (stack.isNotEmpty()) {
            val activity = stack.pop()
            if (cls == activity::class.java) {
                return true
            }
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
        return false
    }

    private fun onApplicationToBackground() {
        MiaoXiLog.e("喵喜直播进入后台")
        MemoryManager.gc()
        startApplicationToBackgroundTask()
    }

    /**
     * With the default count of 180 and a 1000 ms period starting at once, ticks at 0 to 179 s
     * count down to zero, and the tick at about 180 s exits.
     */
    private fun startApplicationToBackgroundTask(
        count: Long = 180L
    ) {
        synchronized(this) {
        targetCount = count
        val newTimer = Timer()
        timer = newTimer
        newTimer.schedule(object : TimerTask() {
            override fun run() {
                synchronized(this@ActivityStack) {
                // A task whose timer has been replaced or cancelled does nothing.
                if (timer !== newTimer) return
                timer?.let {
                    if (targetCount > 0) {
                        targetCount--
                    } else {
                        stopApplicationToBackgroundTask()
                        MiaoXiLog.e("喵喜直播进入后台时间到达阈值，杀掉自身进程")
                        // Checks activeSize again on the UI thread, so an activity started in the
                        // meantime stops the exit.
                        taskOnUI {
                            if (activeSize == 0) {
                                App.exitAndFinishAll()
                            }
                        }
                    }
                }
                }
            }
        }, 0, period)
        }
    }

    /**
     * Shares the lock with the timer task, so clearing the timer and the task's identity check
     * cannot interleave.
     */
    private fun stopApplicationToBackgroundTask() {
        synchronized(this) {
        timer?.let {
            it.cancel()
            timer = null
        }
        }
    }
}
