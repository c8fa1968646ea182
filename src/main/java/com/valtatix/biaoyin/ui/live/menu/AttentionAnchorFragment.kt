/*
 * Shows a centered dialog with an anchor's avatar, name and follow button, and closes it after a
 * short countdown. start puts the live id and Attention into the arguments and attaches the
 * listener directly. onViewCreated reads them back, wires the buttons and starts a java.util.Timer
 * that decrements targetCount once a second. Each tick hands the label update and the close check
 * to taskOnUI. onStop saves the remaining count and cancels the timer, and onStart restarts from
 * that count. A successful follow request notifies the listener, shows a toast, reports the event
 * and closes.
 */
package com.valtatix.biaoyin.ui.live.menu

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.model.LiveIMType
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LiveApi
import com.valtatix.biaoyin.extension.dp2px
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.getLongArgument
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.base.AppDialogFragment
import com.valtatix.biaoyin.ui.live.LiveHelp
import com.valtatix.biaoyin.util.Report
import java.util.Timer
import java.util.TimerTask

class AttentionAnchorFragment : AppDialogFragment() {

    private var liveId: Long = 0L
    private var anchor: Attention? = null

    /**
     * Set only by start and never stored in the arguments, so a recreated dialog has no listener
     * and a success is not passed on.
     */
    private var listener: AttentionAnchorListener? = null

    companion object {
        private const val KEY_LIVE_ID = "liveId"
        private const val KEY_ANCHOR = "anchor"

        fun start(fm: FragmentManager, liveId: Long, anchor: Attention, listener: AttentionAnchorListener) {
            with(AttentionAnchorFragment()){
                this.arguments = Bundle().apply {
                    putLong(KEY_LIVE_ID, liveId)
                    putSerializable(KEY_ANCHOR, anchor)
                }
                this.listener = listener
                this.show(fm, javaClass.simpleName)
            }
        }
    }

    /**
     * Centers the window and gives it a fixed width and height from dp2px of 275 and 291.
     */
    override fun customWindow(params: WindowManager.LayoutParams) {
        params.gravity = Gravity.CENTER
        params.width = dp2px(getAppContext(), 275F).toInt()
        params.height = dp2px(getAppContext(), 291F).toInt()
    }

    override fun layout(): Int = R.layout.mx_dialog_attention_anchor

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs on every creation, including recreation. A missing live id (0 or less) or a
        // missing anchor closes the dialog at once.
        run {
            liveId = this.getLongArgument(KEY_LIVE_ID)
            anchor = this.getSerializableArgument(KEY_ANCHOR) as? Attention
            if (liveId > 0L && anchor != null) {
                requireView().findViewById<ImageView>(R.id.attention_anchor_close).setOnClickListener { dismiss() }
                requireView().findViewById<Button>(R.id.attention_anchor_btn).setOnClickListener { attentionAnchor() }
                loadW200(anchor?.anchorHeadImg, requireView().findViewById(R.id.attention_anchor_avatar), getAppContext())
                requireView().findViewById<TextView>(R.id.attention_anchor_name).text = anchor?.anchorName

                startCountdown()
            } else {
                dismiss()
            }
        }
    }

    /**
     * A zero delay makes the first tick run as soon as the timer is scheduled.
     */
    private var delay: Long = 0L

    /**
     * Milliseconds between ticks.
     */
    private var period: Long = 1000L

    private var timer: Timer? = null

    /**
     * Remaining count, decremented on the timer thread before each label update.
     */
    private var targetCount = 0

    /**
     * Count saved by onStop while a timer was running; a value above zero makes onStart resume
     * from it.
     */
    private var pausedCount = 0

    private fun attentionAnchor() {
        anchor?.let {
            LiveApi.get().attentionAnchor(it.anchorId, object: ApiCallback<Any>(){
                // The listener is told even when the dialog is no longer added; the toast, the
                // TYPE_DO_ATTENTION report and close run only while it is.
                override fun onSuccess(t: Any?) {
                    super.onSuccess(t)
                    listener?.onAttentionAnchorSuccess()
                    if (isAdded) {
                        toast("关注成功")
                        LiveHelp.reportEvent(LiveIMType.TYPE_DO_ATTENTION, liveId = liveId, "1")
                        close()
                    }
                }
            })
        }
    }

    internal fun onCountdownChanged(value: Int) {
        try {
            if (isAdded) {
                // A positive value shows as that number followed by 秒, and zero or less clears the
                // label; any exception goes to Report.error.
                requireView().findViewById<TextView>(R.id.attention_anchor_countdown).text = if (value > 0) "${value}秒" else ""
            }
        } catch (e: Exception) {
            Report.error("关注主播弹窗倒计时异常", e)
        }
    }

    /**
     * With the default of 6, zero delay and a 1000 ms period, the label shows 5 at once and then
     * 4, 3, 2 and 1. It reaches 0 after about five seconds, which clears the label and closes the
     * dialog.
     */
    private fun startCountdown(count: Int = 6) {
        targetCount = count
        timer = Timer()
        timer!!.schedule(
            object: TimerTask() {
                override fun run() {
                    // A tick that runs after stopCountdown has cleared timer, or after the
                    // fragment is detached, changes nothing.
                    if (timer != null && isAdded) {
                        targetCount -= 1
                        taskOnUI {
                            onCountdownChanged(targetCount)
                            if (targetCount <= 0) {
                                close()
                            }
                        }
                    }
                }
            }, delay, period
        )
    }
    /**
     * Cancels and drops the timer, so any tick still pending sees null and skips.
     */
    private fun stopCountdown() {
        targetCount = 0
        timer?.cancel()
        timer = null
    }

    /**
     * Any exception thrown while stopping or dismissing is ignored.
     */
    internal fun close() {
        try {
            stopCountdown()
            dismiss()
        } catch (e: Exception) {

        }
    }

    override fun onStart() {
        super.onStart()
        if (pausedCount > 0) {
            // The first tick fires at once and decrements, so adding one shows the saved number
            // again: stopped at 3, restarted with 4, the first tick shows 3.
            startCountdown(pausedCount + 1)
            pausedCount = 0
        }
    }

    override fun onStop() {
        super.onStop()
        // Only a running countdown is saved; after it has finished or been stopped, timer is null
        // and nothing resumes.
        if (timer != null) {
            pausedCount = targetCount
        }
        stopCountdown()
    }

}
