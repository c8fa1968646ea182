/*
 * Lets an activity send a verification code without sending it twice, then run a repeating
 * countdown on a java.util.Timer. sendVerificationCode clears canSendVerificationCode and calls
 * the code API. On success it calls the success hook and starts the countdown; on failure it sets
 * the flag back. Each timer tick moves to the UI thread, lowers targetCount and calls
 * onCountdownChanged until the count reaches zero, then stops the timer and calls
 * onCountdownFinish. onDestroy stops the countdown so no later tick touches the activity.
 */
package com.valtatix.biaoyin.ui.common

import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import java.util.Timer
import java.util.TimerTask

/**
 * 这是一个Activity基类，提供发送验证码和验证码倒数功能
 * @see sendVerificationCode 发送验证码，成功和失败的处理可以重写对应函数自由定制
 * @see startCountdown 开始倒数（发送验证码如果成功，自动开始倒数）
 * @see onCountdownChanged 每一秒会执行一次，可以用来刷新UI
 * @see onCountdownFinish 倒数结束，执行一次，可以用来刷新UI
 */
abstract class CountdownActivity : AppBaseActivity() {

    /** 发送验证码时该参数置为false，防止重复发送验证码。当接口调用失败或倒数停止后该值重置为true */
    private var canSendVerificationCode = true

    /** 验证码倒转时的定时器 */
    @Volatile
    private var timer: Timer? = null

    /** 延时任务的执行时长，默认为0，通常情况下不需要改这个值 */
    var delay: Long = 0L

    /** 每秒执行一次定时任务，可以更改这个值改变任务执行频率，单位毫秒，默认为1000 */
    var period: Long = 1000L

    /** 倒数计时，会在[startCountdown]中被重置，每1秒定时器会让该值减1直到0停止倒数 */
    var targetCount: Int = 0

    override fun onDestroy() {
        stopCountdown()
        super.onDestroy()
    }

    /** 发送验证码成功时调用，重写此函数可自由处理 */
    open fun onSendVerificationCodeSuccess() {
        toast("验证码已发送")
    }

    /** 发送验证码失败时调用，重写此函数可自由处理 */
    open fun onSendVerificationCodeFailure(code: String?, msg: String?, t: Throwable?) {
        toast("发送验证码失败：$msg")
    }

    /** 使用手机号发送验证码 */
    fun sendVerificationCode(phone: String) {
        // While a request or countdown is in progress, a second call is only logged and does
        // nothing.
        if (!canSendVerificationCode) {
            MiaoXiLog.e(label(), "重复发送验证码")
            return
        }
        canSendVerificationCode = false

        UserApi.get().getCode(phone, object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                // If the activity is finishing, neither the hook nor the countdown runs, and the
                // flag stays false until stopCountdown resets it.
                if (!isFinishing) {
                    onSendVerificationCodeSuccess()
                    startCountdown()
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // 该接口调用失败，允许用户再次发送验证码
                canSendVerificationCode = true

                if (!isFinishing) {
                    onSendVerificationCodeFailure(code, msg, t)
                }
            }
        })
    }

    /**
     * 开始倒数
     * @see onCountdownChanged 每秒执行一次
     * @see onCountdownFinish 倒数结束，执行一次
     */
    fun startCountdown(count: Int = 60) {
        targetCount = count
        // The new Timer is kept in a local variable so each tick can check whether it is still the
        // timer in the field, which a later startCountdown or stopCountdown replaces or clears.
        val task = Timer()
        timer = task
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // This runs on the timer's background thread. A null field means stopCountdown has
                // already run, and @Volatile makes that write visible here.
                if (timer == null) {
                    return
                }

                // If the activity is destroyed, the timer is cancelled from this background thread
                // and nothing is posted to the UI thread.
                if (isDestroy()) {
                    stopCountdown()
                    return
                }

                // The count is lowered on the UI thread, and only while this timer is the current one.
                taskOnUI {
                    // With count 60, delay 0 and period 1000, the first tick at 0 ms gives 59. The
                    // 60th tick, at 59000 ms, reaches 0 and finishes the countdown.
                    if (timer !== task) {
                        return@taskOnUI
                    }
                    targetCount -= 1
                    if (targetCount > 0) {
                        onCountdownChanged(targetCount)
                    } else {
                        // Stopping first leaves the flag true and the timer null when
                        // onCountdownFinish runs, so the hook can send a code again.
                        stopCountdown()
                        onCountdownFinish()
                    }
                }
            }
        }, delay, period)
    }

    /** 立即停止倒转 */
    fun stopCountdown() {
        // 如果定时器已销毁，允许用户再次发送验证码
        canSendVerificationCode = true

        // 停止倒转计时器，并设置当前计时数为0
        targetCount = 0
        // Ticks already posted to the UI thread are dropped by the identity check, because the
        // field is now null.
        timer?.cancel()
        timer = null
    }

    /**
     * 每秒执行一次，可以获取当前的期数改动UI
     * @param value 计数器当前值
     */
    open fun onCountdownChanged(value: Int) {
    }

    /** 倒计时结束，可以更新UI */
    open fun onCountdownFinish() {
    }
}
