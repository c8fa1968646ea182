/*
 * Drives the anchor's coupon-activity panel in a live room. A created or recovered activity is
 * broadcast as a start message through the TIM view model and then shown. An ordinary activity
 * becomes currentCouponActivity, fills the binding and starts a 10-second refresh of claimed
 * counts. A full-screen activity is kept in fullScreenCouponActivity and stopped after 10 seconds.
 * A password activity also runs a one-second countdown. stopCouponActivity is the shared exit, and
 * apply must run first so that liveId is set for recovery queries.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.app.Activity
import android.content.Context
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.live.TIMViewModel
import com.valtatix.biaoyin.arch.vm.CouponViewModel
import com.valtatix.biaoyin.data.manager.ErrorCodeManager
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.databinding.ContentLiveCouponActivityBinding
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.showLongToast
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.user.UserManager
import java.util.Timer
import java.util.TimerTask

class LiveRoomAnchorCouponUI(
    private val timVm: TIMViewModel,
    private val couponVm: CouponViewModel,
    private val binding: ContentLiveCouponActivityBinding?
) {

    private var liveId: Long = 0
    var fullScreenCouponActivity: LiveCouponActivity? = null
    /**
     * The non-full-screen activity shown in the panel; the count refresh, count updates and
     * countdown finish all act on it and do nothing while it is null.
     */
    var currentCouponActivity: LiveCouponActivity? = null
    fun apply(live: Live) {
        liveId = live.id
        binding.let {
        }
    }

    fun visibleCouponActivity(be: Boolean) {
        binding?.couponActivityLayout?.let {
            if (be) visible(it)
            else gone(it)
        }
    }

    /**
     * number is read as the count still left: with sendNum 100 and number 30 the panel shows
     * 70/100; at 0 or below the activity is stopped through the API instead.
     */
    fun onReceiveCouponCountChanged(number: Int) {
        currentCouponActivity?.let {
            val totalCount = it.sendNum
            if (number <= 0) {
                showLongToast(App.context, "当前活动的优惠券已领完，活动已自动结束")
                stopCouponActivity(currentCouponActivity!!)
            } else
                setupCouponActivityBottomText("${totalCount - number}/$totalCount")
        }
    }

    fun onFoundPreviousCouponActivity(activity: LiveCouponActivity) {
        onCreateCouponActivity(activity)
    }

    /**
     * The start message goes out before the UI update, so an activity recovered through
     * onFoundPreviousCouponActivity is announced again too.
     */
    fun onCreateCouponActivity(activity: LiveCouponActivity) {
        sendCouponActivityMessage(activity, LiveIMType.TYPE_START_COUPON_ACTIVITY.status)
        updateCouponInfoUI(activity)
    }

    /**
     * A missing user still sends, with null nickname and avatar and user id 0; the activity is
     * carried as customMessage inside the JSON.
     */
    fun sendCouponActivityMessage(activity: LiveCouponActivity, status: Int) {
        UserManager.get().user.let {
            val msg = LiveChatMessage(
                status,
                0,
                it?.nickName, it?.avatar, "", 1, it?.userId ?: 0
            )
            msg.customMessage = activity
            timVm.sendCustomMessage(msg.toJson())
        }
    }

    fun onCreateCouponActivityFailure(code: String?, msg: String?, t: Throwable?) {
        // Only the already-exists error is handled: it asks couponVm for this live's existing
        // activity, using the liveId set by apply.
        if (ErrorCodeManager.isExistLiveCouponActivity(code)) {
            couponVm.queryCouponActivity(liveId)
        }
    }

    /**
     * 关闭优惠券活动
     * @param couponActivity LiveCouponActivity
     */
    private fun stopCouponActivity(couponActivity: LiveCouponActivity) {
        CouponApi.get().stopCouponActivity(couponActivity.id, object : ApiCallback<Any?>() {
            override fun onSuccess(model: Any?) {
                super.onSuccess(model)
                // Stopping a full-screen activity only forgets it, leaving the panel, the timers
                // and any ordinary currentCouponActivity untouched.
                if (couponActivity.isFullScreenCoupon) {
                    fullScreenCouponActivity = null
                } else {
                    sendCouponActivityMessage(couponActivity, LiveIMType.TYPE_STOP_COUPON_ACTIVITY.status)
                    currentCouponActivity = null
                    visibleCouponActivity(false)
                    stopIntervalTask()
                    stopCountDownTask()
                }
            }
        })
    }

    private fun onCouponActivityClick(
        context: Context,
        activity: LiveCouponActivity
    ) {
        // The confirm dialog needs an Activity; with any other context the click does nothing.
        if (context is Activity) {
            showDialog(context, "确定要关闭该优惠券活动？", onConfirm = {
                stopCouponActivity(activity)
            })
        }
    }

    private fun updateCouponInfoUI(activity: LiveCouponActivity) {
        val liveActivityType = activity.liveActivityType

        // Full-screen activities skip the panel and never replace currentCouponActivity.
        if (LiveCouponActivity.TYPE_FULL_SCREEN != liveActivityType) {
            currentCouponActivity = activity
            binding?.apply {
                visible(close)
                conditions.text = activity.couponVO?.conditionsDesc()
                amount.text = activity.couponVO?.couponPrice?.replace()
                type.text = activity.typeDesc()
                couponActivityLayout.setOnClickListener {
                    onCouponActivityClick(it.context, activity)
                }
                visibleCouponActivity(true)
                setupCouponActivityBottomText("") // 先清空数量
            }
            startIntervalTask() // 每10秒刷新一次领取数量
        }
        when (activity.liveActivityType) {
            LiveCouponActivity.TYPE_FULL_SCREEN -> {
                fullScreenCouponActivity = activity
                taskOnUI(10 * 1000) {
                    stopCouponActivity(activity)
                }
            }
            LiveCouponActivity.TYPE_PASSWORD -> { // 带口令优惠券，需开启倒计时
                // Seconds left = (passwordTime*1000 + serverTimestamp − now)/1000; e.g.
                // passwordTime 60 with serverTimestamp 2000 ms behind the device clock gives 58.
                // Zero or less ends the activity on the first tick.
                startCountDownTask(
                    (activity.passwordTime * 1000 + App.serverTimestamp -
                            System.currentTimeMillis()).div(1000).toInt()
                )
            }
        }

    }

    private fun setupCouponActivityBottomText(text: String?) {
        binding?.countdownOrQuantity?.text = text
    }

    /**
     * Seconds left in the countdown; decremented only on the timer thread.
     */
    private var targetCount = 0

    // 倒计时
    private var countDownTask: Timer? = null
    /**
     * Any earlier countdown is cancelled first, and the first tick fires at once, so a count of 58
     * reaches 0 on the 58th tick, about 57 s later.
     */
    private fun startCountDownTask(count: Int) {
        stopCountDownTask()
        targetCount = count
        countDownTask = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // If a tick runs after stopCountDownTask has nulled or replaced the field, it
                    // does nothing.
                    countDownTask?.takeIf { it === this@apply }?.let {
                        --targetCount
                        if (targetCount <= 0) {
                            taskOnUI {
                                // Checked again on the UI thread, because the timer may have been
                                // stopped or replaced between posting this block and running it.
                                if (countDownTask !== this@apply) return@taskOnUI
                                stopCountDownTask()
                                onCountdownFinish() // 倒计时结束，自动执行操作
                            }
                        }
                    }
                }
            }, 0, 1000)
        }
    }

    /**
     * 停止倒计时
     */
    fun stopCountDownTask() {
        // Nulling the field makes a tick that is already running see a mismatch and do nothing.
        countDownTask?.cancel()
        countDownTask = null
    }

    /**
     * 倒计时结束后，自动执行操作
     */
    internal fun onCountdownFinish() {
        currentCouponActivity?.let {
            stopCouponActivity(it)
        }
    }

    private var intervalTask: Timer? = null
    /**
     * Any earlier refresh timer is cancelled first, so at most one runs; the first refresh fires
     * at once, then every period ms.
     */
    private fun startIntervalTask(period: Long = 10 * 1000) {
        stopIntervalTask()
        intervalTask = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    intervalTask?.let {
                        taskOnUI {
                            onIntervalTaskExecute()
                        }
                    }
                }
            }, 0, period)
        }
    }

    /**
     * 停止定时刷新领取数量
     */
    fun stopIntervalTask() {
        intervalTask?.cancel()
        intervalTask = null
    }

    /**
     * 每间隔10秒刷新一次领取数量
     */
    internal fun onIntervalTaskExecute() {
        // Queries with both couponId and the activity id; nothing is queried while no ordinary
        // activity is current.
        currentCouponActivity?.let {
            couponVm.queryReceiveCouponCount(it.couponId, it.id)
        }
    }
}
