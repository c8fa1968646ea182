/*
 * Drives a live room's coupon-activity banner for a viewing user. apply stores the live and follow
 * state, and the start and found-previous hooks both go through updateCouponInfoUI, which fills
 * the banner and picks behavior by activity type. Share, duration and password activities become
 * currentCouponActivity. Duration and password activities also start a one-second Timer whose
 * ticks update the bottom text and, at zero, clear or hide the banner. Tapping the banner, or a
 * full-screen activity arriving, opens ReceiveCouponFragment, whose success callback follows the
 * anchor if needed and then hides, shares or posts a chat command.
 */
package com.valtatix.biaoyin.arch.live.menu

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.arch.live.TIMViewModel
import com.valtatix.biaoyin.arch.vm.AnchorViewModel
import com.valtatix.biaoyin.data.model.Coupon
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveChatMessage
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.databinding.ContentLiveCouponActivityBinding
import com.valtatix.biaoyin.extension.formatSecond
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.coupon.ReceiveCouponListener
import com.valtatix.biaoyin.ui.coupon.user.ReceiveCouponFragment
import com.valtatix.biaoyin.ui.share.ShareManager
import com.valtatix.biaoyin.ui.share.impl.ShareWithLiveCouponActivity
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

internal class LiveRoomUserCouponUI(
  private val fm: FragmentManager,
  private val timVm: TIMViewModel,
  private val anchorVm: AnchorViewModel, private val binding: ContentLiveCouponActivityBinding?
) {

  private var anchorId = 0L
  private var liveId = 0L
  /**
   * Set by apply; shareCoupon dereferences it with !!, so apply must run before any share-type
   * coupon is received.
   */
  private var live: Live? = null
  /**
   * Follow state as of the last apply; read when a coupon is received to decide whether to follow
   * the anchor.
   */
  private var isAttention = false

  private var fullScreenCouponActivity: LiveCouponActivity? = null
  /**
   * Only share, duration and password activities are stored here; onStopCouponActivity compares
   * ids against it to decide whether to hide the banner.
   */
  private var currentCouponActivity: LiveCouponActivity? = null
  private var countDownTask: Timer? = null
  /**
   * Seconds left; decremented on the Timer's own thread before each UI update is posted.
   */
  internal var targetCount = 0

  fun apply(live: Live, isAttention: Boolean) {
    this.live = live
    this.liveId = live.id
    this.anchorId = live.anchorId
    this.isAttention = isAttention
    binding?.run {}
  }

  fun visibleCouponActivity(visible: Boolean) {
    binding?.couponActivityLayout?.run {
      if (visible) {
        visible()
      } else {
        gone()
      }
    }
  }

  fun onStartCouponActivity(activity: LiveCouponActivity) {
    updateCouponInfoUI(activity)
  }

  fun onStopCouponActivity(activity: LiveCouponActivity) {
    // A stop for any other activity id, including a full-screen one, leaves the banner and
    // countdown untouched.
    if (currentCouponActivity?.id == activity.id) {
      visibleCouponActivity(false)
      stopCountDownTask()
    }
  }

  fun onFoundPreviousCouponActivity(activity: LiveCouponActivity) {
    updateCouponInfoUI(activity)
  }

  private fun updateCouponInfoUI(activity: LiveCouponActivity) {
    // Full-screen activities skip the banner entirely and leave any running countdown alone.
    if (LiveCouponActivity.TYPE_FULL_SCREEN != activity.liveActivityType) {
      stopCountDownTask()
      binding?.run {
        close.gone()
        conditions.text = activity.couponVO?.conditionsDesc()
        amount.text = activity.couponVO?.couponPrice?.replace()
        type.text = activity.typeDesc()
        couponActivityLayout.setOnClickListener {
          onCouponActivityClick(activity)
        }
        visibleCouponActivity(true)
        // Clears countdown text left by a previous activity; share activities keep this empty.
        setupCouponActivityBottomText("")
      }
    }
    when (activity.liveActivityType) {
      LiveCouponActivity.TYPE_FULL_SCREEN -> {
        fullScreenCouponActivity = activity
        onCouponActivityClick(activity)
      }
      LiveCouponActivity.TYPE_SHARE -> {
        currentCouponActivity = activity
      }
      LiveCouponActivity.TYPE_DURATION -> {
        currentCouponActivity = activity
        startCountDownTask(activity.durationTime)
      }
      LiveCouponActivity.TYPE_PASSWORD -> {
        currentCouponActivity = activity
        startCountDownTask(activity.passwordTime)
      }
      else -> {
      }
    }
  }

  // 开启倒计时任务
  private fun startCountDownTask(count: Int) {
    stopCountDownTask()
    targetCount = count
    val timer = Timer()
    countDownTask = timer
    // With delay 0 the first tick fires at once: for count 3, ticks at 0s, 1s and 2s lower it to
    // 2, 1 and 0, so the banner shows 2 then 1 and finishes about two seconds after start.
    countDownTask?.schedule(object : TimerTask() {
      override fun run() {
        // A tick still queued after cancel() no longer sees its own timer here and does nothing.
        if (countDownTask === timer) {
          targetCount--
          taskOnUI {
            // Checked again on the UI thread because a stop or a new countdown may run between
            // posting this block and executing it.
            if (countDownTask !== timer) return@taskOnUI
            if (targetCount > 0) {
              onCountdownChanged(targetCount)
            } else {
              stopCountDownTask()
              onCountdownFinish()
            }
          }
        }
      }
    }, 0, 1000L)
  }

  // 停止倒计时任务
  fun stopCountDownTask() {
    // Removing the entry makes getCountdown report 0 for this live while no countdown runs.
    countdownMap.remove(liveId)
    countDownTask?.cancel()
    countDownTask = null
  }

  internal fun onCountdownChanged(value: Int) {
    countdownMap[liveId] = value
    setupCouponActivityBottomText(formatSecond(value))
  }

  internal fun onCountdownFinish() {
    // Duration banners stay visible with cleared text; any other current type that reaches zero,
    // which is password, is hidden.
    currentCouponActivity?.run {
      if (LiveCouponActivity.TYPE_DURATION == liveActivityType) {
        setupCouponActivityBottomText("")
      } else {
        visibleCouponActivity(false)
      }
    }
  }

  private fun onCouponActivityClick(activity: LiveCouponActivity) {
    ReceiveCouponFragment.start(fm, activity, isAttention, object : ReceiveCouponListener {
      override fun onReceiveCouponSuccess(coupon: Coupon?) {
        if (!isAttention) {
          anchorVm.attentionAnchor(anchorId)
        }
        when (activity.liveActivityType) {
          LiveCouponActivity.TYPE_DURATION -> {
            visibleCouponActivity(false)
          }
          LiveCouponActivity.TYPE_SHARE -> {
            shareCoupon(activity)
          }
          LiveCouponActivity.TYPE_PASSWORD -> {
            visibleCouponActivity(false)
            val command = activity.command
            // An empty command sends nothing; otherwise it goes out as an ordinary user chat
            // message.
            if (command.isNotEmpty()) {
              timVm.sendMessage(command, LiveChatMessage.TYPE_USER)
            }
          }
          else -> {
          }
        }
      }

      override fun onReceiveCouponFailure(code: String?, msg: String?, t: Throwable?) {
      }
    })
  }

  private fun setupCouponActivityBottomText(text: String) {
    binding?.countdownOrQuantity?.text = text
  }

  private fun shareCoupon(activity: LiveCouponActivity) {
    val top: Activity? = ActivityStack.get().topActivity
    // Nothing is shared when there is no top activity or it is not an AppCompatActivity.
    if (top != null && top is AppCompatActivity) {
      ShareManager.share(
        top,
        ShareWithLiveCouponActivity(top, live!!, activity.id),
        "分享领券",
        activity.id.toString()
      )
    }
  }

  companion object {

    /**
     * Shared by every instance and keyed by live id, so any caller can read a live's remaining
     * seconds through getCountdown.
     */
    private val countdownMap = ConcurrentHashMap<Long, Int>()

    fun getCountdown(liveId: Long): Int {
      return countdownMap[liveId] ?: 0
    }
  }
}
