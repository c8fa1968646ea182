/*
 * Shows a fixed-size, centered dialog for claiming a live-room coupon and acts as the base for
 * four dialog variants. start picks the subclass from liveActivityType, puts the coupon and
 * attention flag into the arguments, attaches the listener and shows it. onViewCreated reads those
 * arguments back, fills the coupon text views and lets the subclass set the second hint. The claim
 * button goes through onReceiveCoupon to CouponApi and on to the success or failure hooks.
 * Subclasses that need a timer call startCountDownTask, which reports each second through
 * onCountdownChanged and onCountdownFinish on the UI thread; onDestroyView stops it.
 */
package com.valtatix.biaoyin.ui.coupon.user

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.LiveCouponActivity
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.CouponApi
import com.valtatix.biaoyin.extension.applyDrawable
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.getBooleanArgument
import com.valtatix.biaoyin.extension.dp
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.extension.replace
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.coupon.ReceiveCouponListener

import java.util.Timer
import java.util.TimerTask

abstract class ReceiveCouponFragment : AppDialogFragment() {

    companion object {

        const val KEY_COUPON_ACTIVITY = "coupon"
        const val KEY_IS_ATTENTION = "isAttention"

        /**
         * Any liveActivityType other than 1 to 4, for example 5, gives null, so nothing is shown.
         * The listener is set as a field and is not stored in the Bundle.
         */
        fun start(fm: FragmentManager, coupon: LiveCouponActivity, isAttention: Boolean, listener: ReceiveCouponListener? = null) {
            val fragment: ReceiveCouponFragment? = when (coupon.liveActivityType) {
                1 -> ReceiveFullScreenCouponFragment()
                2 -> ReceiveDurationCouponFragment()
                3 -> ReceiveShareCouponFragment()
                4 -> ReceivePasswordCouponFragment()
                else -> null
            }
            if (fragment != null) {
                // These keys must match the ones onViewCreated reads back: "coupon" and
                // "isAttention".
                fragment.arguments = Bundle().apply {
                    putSerializable("coupon", coupon)
                    putBoolean("isAttention", isAttention)
                }
                fragment.listener = listener
                fragment.show(fm, fragment::class.java.simpleName)
            }
        }
    }

    @Volatile
    private var countDownTask: Timer? = null
    /**
     * Decremented and read inside taskOnUI, on the UI thread.
     */
    internal var targetCount = 0

    override fun layout(): Int {
        return R.layout.mx_dialog_user_receive_coupon
    }

    /**
     * Set in onViewCreated only when the "coupon" argument is present.
     */
    protected var couponActivity: LiveCouponActivity? = null
    protected var isAttention = false
    protected var listener: ReceiveCouponListener? = null

    private fun getHintDrawable(selected: Boolean): Drawable? {
        return appContext.drawable(if (selected)
            R.drawable.ic_mx_user_receive_coupon_dialog_selected
        else
            R.drawable.ic_mx_user_receive_coupon_dialog_unselected
        )
    }

    /**
     * Tells the listener, shows a toast and closes the dialog. Subclasses may override this.
     */
    open fun onReceiveCouponSuccess() {
        listener?.onReceiveCouponSuccess(couponActivity?.couponVO)
        toast("领券成功")
        dismiss()
    }

    /**
     * Unlike success, failure leaves the dialog open. The button is enabled again by end() in the
     * API callback.
     */
    open fun onReceiveCouponFailure(code: String?, msg: String?, t: Throwable?) {
        listener?.onReceiveCouponFailure(code, msg, t)
        toast("领券失败：$msg")
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.gravity = Gravity.CENTER
        params.width = 248.dp
        params.height = 316.dp
    }

    open fun configHint1(view: TextView) {
        view.applyDrawable(getHintDrawable(isAttention))
    }

    abstract fun configHint2(view: TextView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyCancelable(false)
        isAttention = getBooleanArgument("isAttention")
        val serializableArgument = getSerializableArgument("coupon")
        // Without a coupon argument no listeners are wired and the dialog closes at once.
        if (serializableArgument != null) {
            couponActivity = serializableArgument as LiveCouponActivity
            view.findViewById<ImageView>(R.id.user_receive_coupon_close).setOnClickListener {
                dismiss()
            }
            view.findViewById<Button>(R.id.user_receive_coupon_button).setOnClickListener {
                onReceiveCoupon()
            }
            couponActivity?.let {
                view.findViewById<TextView>(R.id.user_receive_coupon_type).text = it.typeDesc()
                view.findViewById<TextView>(R.id.user_receive_coupon_price).text =
                    it.couponVO?.couponPrice?.replace()
                view.findViewById<TextView>(R.id.user_receive_coupon_conditions).text =
                    it.couponVO?.conditionsDesc()
                view.findViewById<TextView>(R.id.user_receive_coupon_time).text =
                    it.couponVO?.validityDesc("yyyy.MM.dd")
            }
            // Hint 1 shows the selected drawable when isAttention is true and the unselected one
            // otherwise. Hint 2 is always left to the subclass.
            configHint1(view.findViewById(R.id.user_receive_coupon_hint1))
            configHint2(view.findViewById(R.id.user_receive_coupon_hint2))
        } else {
            dismiss()
        }
    }

    /**
     * The timer is stopped before the view goes away, so later ticks find no timer and return
     * early.
     */
    override fun onDestroyView() {
        stopCountDownTask()
        enableButton(true)
        super.onDestroyView()
    }

    /**
     * couponActivity!! holds here because the button listener is only wired once couponActivity is
     * set. The button stays disabled until end() runs after either onSuccess or onFailure, which
     * blocks repeat requests.
     */
    open fun onReceiveCoupon() {
        enableButton(false)
        CouponApi.get().receiveLiveCoupon(couponActivity!!.id,
            object : ApiCallback<Any?>() {

                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    onReceiveCouponSuccess()
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    onReceiveCouponFailure(code, msg, t)
                }

                override fun end() {
                    enableButton(true)
                }
            })
    }

    /**
     * Does nothing unless the fragment is added; view!! assumes the view exists whenever the
     * fragment is added.
     */
    fun applyButtonText(text: String) {
        if (isAdded()) {
            view!!.findViewById<Button>(R.id.user_receive_coupon_button).text = text
        }
    }

    fun enableButton(enable: Boolean) {
        if (!isAdded()) {
            return
        }
        val view: View = view?.findViewById<Button>(R.id.user_receive_coupon_button)!!
        if (enable) view.enable() else view.disable()
    }

    open fun onCountdownChanged(value: Int) {}

    open fun onCountdownFinish() {}

    /**
     * Example with count 10: the first tick runs at delay 0 and takes the count to 9, so
     * onCountdownChanged receives 9 down to 1. On the tenth tick, about 9 s after start, the count
     * reaches 0 and onCountdownFinish runs.
     */
    fun startCountDownTask(count: Int) {
        // Stopping the old timer first means two timers never decrement targetCount together.
        stopCountDownTask()
        targetCount = count
        val timer = Timer()
        countDownTask = timer
        // Ticks once per second; the remaining count is reported on the UI thread
        countDownTask!!.schedule(object : TimerTask() {
            override fun run() {
                // A null field means the countdown was stopped. cancel() does not stop a run that
                // is already in progress, so this check is still needed.
                if (countDownTask == null) {
                    return
                }
                // If the fragment is no longer added, the timer stops and no UI work is posted.
                if (!isAdded) {
                    stopCountDownTask()
                    return
                }
                taskOnUI {
                    // A tick posted by a timer that has since been replaced or stopped is dropped,
                    // so a restart never decrements the count twice.
                    if (countDownTask !== timer) {
                        return@taskOnUI
                    }
                    targetCount--
                    if (targetCount > 0) {
                        onCountdownChanged(targetCount)
                    } else {
                        // The timer is stopped before the finish hook, so a hook that dismisses
                        // the dialog runs with no live timer.
                        stopCountDownTask()
                        onCountdownFinish()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Works even when no timer is running; in that case it only clears the field.
     */
    fun stopCountDownTask() {
        if (countDownTask != null) {
            countDownTask!!.cancel()
        }
        countDownTask = null
    }
}
