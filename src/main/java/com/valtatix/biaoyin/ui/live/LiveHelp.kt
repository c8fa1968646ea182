/*
 * Holds shared helpers for the live screens: a two-stage like animation, reports of live events
 * and chat messages to LiveApi, and formatters for counts and durations. The report calls pass a
 * bare ApiCallback unless the caller gives one, so their results are ignored by default.
 */
package com.valtatix.biaoyin.ui.live

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.BounceInterpolator
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.data.source.remote.ReportLiveEventParams
import com.valtatix.biaoyin.extension.replace
import org.json.JSONObject
import java.util.Locale

object LiveHelp {
    /**
     * 聊天室点赞动画
     */
    fun animPraise(view: View) {
        val context = view.context
        // Stops any run still in progress, so quick repeated likes restart from the in animation.
        view.clearAnimation()
        val inAnim = AnimationUtils.loadAnimation(context, R.anim.anim_live_do_like_in)
        val outAnim = AnimationUtils.loadAnimation(context, R.anim.anim_live_do_like_out)
        view.animation = inAnim
        inAnim.interpolator = AnticipateOvershootInterpolator()
        outAnim.interpolator = BounceInterpolator()
        inAnim.start()
        inAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            // When the in animation ends, the out animation takes its place, so the view plays in
            // with overshoot and then out with a bounce.
            override fun onAnimationEnd(animation: Animation?) {
                view.animation = outAnim
                outAnim.start()
            }
        })
    }

    /**
     * 上报 IM 消息
     */
    fun reportEvent(
        type: LiveIMType,
        liveId: Long,
        value: String,
        itemId: Long? = 0L,
        callback: ApiCallback<Any>? = null
    ) {
        // The value is wrapped as a JSON object with one value key, and that string is sent with
        // the type's status and the item id.
        val valueJson = JSONObject()
        valueJson.put("value", value)
        LiveApi.get().reportLiveEvent(
            ReportLiveEventParams(
                liveId,
                type.status,
                valueJson.toString(),
                itemId
            ), callback ?: ApiCallback()
        )
    }

    fun reportMessage(msg: String, liveId: Long, isAnchor: Boolean) {
        LiveApi.get().reportChatMessage(liveId, msg, isAnchor, ApiCallback())
    }

    fun formatW(number: Long): String {
        // Counts below 10000 are shown as they are. Larger ones are divided by 10000, e.g. 25600
        // becomes 2.56 before replace(2) and the w suffix are applied.
        if (number < 10000) return number.toString()
        val w = number / 10000.0
        return w.replace(2) + "w"
    }

    fun ms2hour(ms: Long): String {            // ms maybe negative!!!!!
        // Zero or negative durations show 00:00.
        if (ms <= 0)
            return "00:00"
        // Leftover milliseconds are dropped. For 3725000 ms, 3725 s gives hour 1, minute 2 and
        // second 5, so the result is 01:02:05. Under an hour, e.g. 125000 ms, the hour is left out
        // and 02:05 is returned.
        val sec = (ms / 1000).toInt()
        val second = sec % 60
        val minute = sec / 60 % 60
        val hour = sec / 3600
        return if (hour > 0) String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second) else String.format(Locale.getDefault(), "%02d:%02d", minute, second)
    }
}
