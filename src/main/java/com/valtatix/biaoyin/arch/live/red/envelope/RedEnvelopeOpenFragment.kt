/*
 * Shows an unopened live-room red envelope with its total amount and the anchor's avatar and name.
 * The open button only gets a click listener once the countdown from
 * LiveRoomRedEnvelopeUI.getCountdown(liveId) reaches zero, and that countdown is re-read on every
 * tick of taskVm. A click sends redEnvelopeVm.receive. A result then opens either the amount
 * dialog or the detail dialog and closes this one, while an error shows a toast.
 * isReceiveRedEnvelopeFinish blocks a second request while one is in flight, and both the result
 * observer and the error observer clear it. Callers set liveId, anchor and info before showing the
 * dialog.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.arch.live.menu.LiveRoomRedEnvelopeUI
import com.valtatix.biaoyin.arch.vm.IntervalTaskViewModel
import com.valtatix.biaoyin.arch.vm.RedEnvelopeViewModel
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.databinding.DialogRedEnvelopeOpenBinding
import com.valtatix.biaoyin.extension.dp
import com.valtatix.biaoyin.extension.formatSecond
import com.valtatix.biaoyin.extension.invisible
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.extension.toText
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.extension.withMaxLength
import com.valtatix.biaoyin.util.MiaoXiLog

class RedEnvelopeOpenFragment : AppViewBindingDialogFragment<DialogRedEnvelopeOpenBinding>() {

    // 关联直播间 Id
    var liveId: Long = 0

    // 主播信息
    var anchor: Attention? = null

    // 当前红包信息
    var info: RedEnvelopeInfo? = null

    // 倒计时 秒
    private var countdown: Int = 0

    // 倒计时任务
    private val taskVm by lazy { IntervalTaskViewModel() }

    // 红包 ViewModel
    private val redEnvelopeVm: RedEnvelopeViewModel by lazy { RedEnvelopeViewModel() }

    // 领取状态
    private var isReceiveRedEnvelopeFinish: Boolean = true

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = DialogRedEnvelopeOpenBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // info is mandatory. The info!! uses in the result observer depend on this early dismiss.
        if (info == null) {
            MiaoXiLog.e("红包信息为空")
            dismiss()
            return
        }

        applyCancelable(false)

        // 倒计时
        countdown = LiveRoomRedEnvelopeUI.getCountdown(liveId)

        with(viewBinding) {

            // 关闭
            this?.close?.setOnClickListener {
                dismiss()
            }

            // 金额
            this?.amount?.text = "${info?.totalPrice?.let { toText(it) }}元现金"

            // 主播头像
            this?.anchorAvatar?.let { anchor?.anchorHeadImg.loadW200(it) }
            // 主播昵称
            this?.anchorName?.text =
                "${withMaxLength(anchor?.anchorName, 6, "…")}的直播间"

            // 开启按钮缩放动画
            visibleAnim(true)
        }

        // 监听领取红包结果
        redEnvelopeVm.receiveDetail.observe(viewLifecycleOwner) {
            // 判断领取情况
            // 有领取记录 跳转领取金额
            if (it?.redbagMemberDO != null) {
                // A member record means this user got money, so the record itself is handed to the
                // amount dialog. info was checked for null at the top of onViewCreated.
                RedEnvelopeOpenAmountFragment.start(
                    parentFragmentManager,
                    info!!,
                    it.redbagMemberDO
                )
            }
            // 无领取记录 跳转红包详情
            else {
                // Without a record the detail dialog opens with only the envelope id, which is the
                // start overload without a receive record.
                RedEnvelopeDetailFragment.start(parentFragmentManager, info!!.id)
            }
            // 状态重置
            isReceiveRedEnvelopeFinish = true
            // 关闭
            dismiss()
        }

        // Any state emission clears the in-flight flag so the open button can be tapped again, and
        // shows its message. The dialog stays open here.
        redEnvelopeVm.receiveDetail.state.observe(viewLifecycleOwner) {
            isReceiveRedEnvelopeFinish = true
            toast("领取红包异常：${it.message}")
        }

        // 启动定时任务
        if (countdown > 0) {
            // While the countdown is above zero, the open button has no listener, so taps on it do
            // nothing.
            viewBinding?.countdownLayout?.visible()
            taskVm.intervalChange.observe(viewLifecycleOwner) {
                taskOnUI {
                    // The value is fetched again on each tick rather than decremented locally, so
                    // it follows the shared source. For example, if a tick returns 0, the layout
                    // is hidden, the task stops and the listener is attached.
                    countdown = LiveRoomRedEnvelopeUI.getCountdown(liveId)
                    // 倒计时归零 启动点击
                    if (countdown <= 0) {
                        // 隐藏倒计时
                        viewBinding?.countdownLayout?.invisible()
                        // 停止定时
                        taskVm.stopTask()
                        // 启动点击
                        applyClickListener(true)
                    }
                    // 当前倒计时时间
                    else {
                        // formatSecond renders the remaining seconds for display.
                        viewBinding?.countdown?.text = formatSecond(countdown)
                    }
                }
            }

            // Ticks begin only after the observer above is registered.
            taskVm.startTask()
        } else {
            // 隐藏倒计时
            viewBinding?.countdownLayout?.invisible()
            // 启动点击
            applyClickListener(true)
        }
    }

    /**
     * Teardown happens before super destroys the view: the listener is detached, the tick task is
     * stopped and the zoom animation is cleared.
     */
    override fun onDestroyView() {
        applyClickListener(false)
        taskVm.stopTask()
        visibleAnim(false)
        super.onDestroyView()
    }

    /**
     * The window is a fixed 290×376 dp, which is taller than the 335 dp amount dialog.
     */
    override fun customWindow(params: WindowManager.LayoutParams) {
        params.width = 290.dp
        params.height = 376.dp
    }

    // 设置开启按钮点击监听
    private fun applyClickListener(use: Boolean) {
        // Passing true attaches the receive action to the open button, and passing false removes
        // any listener from it.
        with(viewBinding) {
            if (use) {
                this?.open?.setOnClickListener {
                    queryRedEnvelopeAmount()
                }
            } else {
                this?.open?.setOnClickListener(null)
            }
        }
    }

    // 领取红包
    private fun queryRedEnvelopeAmount() {
        // 领取中不可操作
        if (!isReceiveRedEnvelopeFinish) return

        // 红包 Id
        val id = info?.id ?: 0L
        // If info is missing, the id falls back to 0L. An id of zero or below sends nothing and
        // leaves the flag true, so later taps still reach this check.
        if (id > 0) {
            // 记录领取状态
            isReceiveRedEnvelopeFinish = false
            // 申请领取
            redEnvelopeVm.receive(id)
        }
    }

    // 开启按钮缩放动画
    private fun visibleAnim(visible: Boolean) {
        with(viewBinding) {
            this?.open?.apply {
                if (visible) {
                    // The cast requires the anim resource to load as a ScaleAnimation, and any
                    // other type throws ClassCastException.
                    val magnifying =
                        AnimationUtils.loadAnimation(
                            context, R.anim.anim_red_envelope_open_zoom
                        ) as ScaleAnimation

                    startAnimation(magnifying)
                } else {
                    // This stops the zoom animation on the open button when the view is torn down.
                    clearAnimation()
                }
            }
        }
    }

}
