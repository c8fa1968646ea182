/*
 * Bottom dialog that lets the user pay for a red envelope with Alipay or WeChat. The envelope info
 * comes in as a serializable argument. onViewCreated wires the create-result observers, the click
 * handlers and a local broadcast receiver for WeChat results. Paying first creates the envelope
 * through the view model, then starts the SDK chosen by payType. Pay controls stay disabled while
 * a request is running and are re-enabled on each failure path, while success closes the dialog
 * through next(). redEnvelopeInfo is the shared state: the selector writes its payType, and the
 * result observer reads it.
 */
package com.valtatix.biaoyin.arch.live.red.envelope

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppViewBindingDialogFragment
import com.valtatix.biaoyin.arch.vm.RedEnvelopeViewModel
import com.valtatix.biaoyin.data.REQUEST_CODE_PAYMENT
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.manager.PayManager
import com.valtatix.biaoyin.data.model.WechatPayInfo
import com.valtatix.biaoyin.databinding.DialogRedEnvelopePayBinding
import com.valtatix.biaoyin.extension.addSerializableArgument
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toJson
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.util.Report

class RedEnvelopePayFragment : AppViewBindingDialogFragment<DialogRedEnvelopePayBinding>() {

    companion object {
        private const val KEY_INFO = "redEnvelopeInfo"
        /**
         * Stores info under KEY_INFO for onViewCreated to read back; if the argument is missing or
         * has another type, the dialog dismisses itself.
         */
        fun start(fm: FragmentManager, info: RedEnvelopeBasicInfo) {
            val fragment = RedEnvelopePayFragment()
            fragment.addSerializableArgument(KEY_INFO, info)
            fragment.show(fm)
        }
    }

    private val vm by lazy { RedEnvelopeViewModel() }
    /**
     * Set once from the arguments; later only its payType changes.
     */
    private var redEnvelopeInfo: RedEnvelopeBasicInfo? = null
    private var broadcast: LocalBroadcastManager? = null

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) {
        viewBinding = DialogRedEnvelopePayBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val info = getSerializableArgument(KEY_INFO)
        if (info is RedEnvelopeBasicInfo) {
            redEnvelopeInfo = info
            // The result may carry both payloads, and the payType at the moment the result arrives
            // decides which one is used. An empty payString or a null weixinBackVO is treated as a
            // failure.
            vm.createRedEnvelopeResult.observe(viewLifecycleOwner) {
                val payString = it?.redBagPayInfo?.payString ?: ""
                val weixinBackVO = it?.redBagPayInfo?.weixinBackVO
                when (redEnvelopeInfo!!.payType) {
                    1 -> if (payString.isNotEmpty()) alipayWithSDK(payString) else onCreateRedEnvelopeFailure()
                    2 -> if (weixinBackVO != null) wechatPayWithSDK(weixinBackVO) else onCreateRedEnvelopeFailure()
                }
            }
            // Error stream of the create request; its message is appended to the failure toast.
            vm.createRedEnvelopeResult.state.observe(viewLifecycleOwner) {
                onCreateRedEnvelopeFailure(it.message)
            }

            // 初始化视图
            viewBinding?.apply {
                back.setOnClickListener {
                    // Reopens the send screen with the current info, including the selected
                    // payType, so the user's entries are carried back.
                    RedEnvelopeSendFragment.start(parentFragmentManager, redEnvelopeInfo = redEnvelopeInfo)
                    dismiss()
                }
                payInclude.commonPayAlipayLayout.setOnClickListener {
                    onPayTypeChanged(1)
                }
                payInclude.commonPayWechatLayout.setOnClickListener {
                    onPayTypeChanged(2)
                }
                payment.setOnClickListener {
                    onPayment()
                }
                setupTotalAmount()
                enablePayType(true)
                // Alipay is preselected, so payType is 1 until the user taps WeChat.
                onPayTypeChanged(1)
            }

            // 广播
            broadcast = MiaoXiBroadcast.get(appContext)
            // Registered here and unregistered in onDestroyView, so each view lifetime holds
            // exactly one registration.
            IntentFilter().apply {
                addAction(MiaoXiBroadcast.ACTION_WECHAT_PAY)
            }.let {
                broadcast?.registerReceiver(wechatPayBroadcastReceiver, it)
            }
        } else {
            dismiss()
        }
    }

    private val wechatPayBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // WeChat reports its outcome asynchronously through this broadcast, not as a return
            // value of wechatPayWithSDK.
            if (MiaoXiBroadcast.getPayResult(intent)) {
                onWechatPaySuccess()
            } else {
                onWechatPayFailure()
            }
        }
    }

    override fun onDestroyView() {
        broadcast?.unregisterReceiver(wechatPayBroadcastReceiver)
        super.onDestroyView()
    }

    override fun customWindow(params: WindowManager.LayoutParams) {
        params.gravity = Gravity.BOTTOM
        params.width = calculateDialogWidth()
        // 设置弹出动画
        params.windowAnimations = R.style.BottomToTopAnim
    }

    /**
     * Does not call super, so nothing is written to outState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    private fun onCreateRedEnvelopeFailure(msg: String? = null) {
        enablePayType(true)
        toast("创建红包失败 $msg")
    }

    private fun setupTotalAmount() {
        // The displayed total is the price times 1.01; for example, 100.0 shows as toPrice(101.0).
        // A null info shows 0.
        val total = (redEnvelopeInfo?.totalPrice ?: 0.0) * 1.01
        viewBinding?.totalAmount?.text = total.toPrice()
    }

    /**
     * 支付类型修改
     * 1 支付宝支付
     * 2 微信支付
     */
    private fun onPayTypeChanged(type: Int) {
        // Written to the shared info, which vm.create sends and the result observer reads.
        redEnvelopeInfo?.payType = type
        viewBinding?.payInclude?.apply {
            commonPayAlipay.setImageDrawable(getStatusIcon(1 == type))
            commonPayWechat.setImageDrawable(getStatusIcon(2 == type))
        }
    }

    /**
     * Toggles both pay-method icons and the pay button together.
     */
    private fun enablePayType(enable: Boolean) {
        viewBinding?.apply {
            payInclude.commonPayAlipay.let {
                if (enable) it.enable() else it.disable()
            }
            payInclude.commonPayWechat.let {
                if (enable) it.enable() else it.disable()
            }
            payment.let {
                if (enable) it.enable() else it.disable()
            }
        }
    }

    private fun getStatusIcon(isSelected: Boolean): Drawable {
        val id = if (isSelected) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected
        return appContext.drawable(id)
    }

    private fun onPayment() {
        val activity = requireActivity()
        // The envelope is created only when the permission check returns true.
        if (PayManager.checkPayPermission(activity, REQUEST_CODE_PAYMENT)) {
            createRedEnvelope()
        }
    }

    private fun createRedEnvelope() {
        if (redEnvelopeInfo != null) {
            // Disabled before the request so repeated taps cannot send duplicate creates. The
            // controls are re-enabled by the failure handlers or by next().
            enablePayType(false)
            vm.create(redEnvelopeInfo!!)
        }
    }

    private fun next() {
        // Skips fragments that are no longer added, since payment callbacks can arrive late. An
        // exception from dismiss is reported along with the info as JSON.
        if (isAdded) {
            try {
                enablePayType(true)
                dismiss()
            } catch (e: Exception) {
                Report.error("红包支付成功，关闭页面异常，${redEnvelopeInfo?.toJson()}", e)
            }
        }
    }

    // ###################################################################
    // #################### 支付宝 ####################
    // ###################################################################

    private fun alipayWithSDK(payInfo: String) {
        // The SDK call and its success check run on the IO task; only the UI callbacks go back
        // through withUI.
        taskOnIO {
            val activity = requireActivity()
            val result = PayManager.alipay(activity, payInfo)
            val isSuccess = PayManager.isAlipaySuccess(result)
            withUI {
                if (isSuccess) onAlipaySuccess() else onAlipayFailure()
            }
        }
    }

    internal fun onAlipaySuccess() {
        toast("支付宝支付成功")
        next()
    }

    internal fun onAlipayFailure() {
        enablePayType(true)
        toast("支付宝支付失败")
    }

    // ###################################################################
    // #################### 微信 ####################
    // ###################################################################

    private fun wechatPayWithSDK(payInfo: WechatPayInfo) {
        // Only starts the WeChat flow; the result arrives later in wechatPayBroadcastReceiver.
        PayManager.wechatPayVirtualOrder(payInfo)
    }

    private fun onWechatPaySuccess() {
        toast("微信支付成功")
        next()
    }

    private fun onWechatPayFailure() {
        enablePayType(true)
        toast("微信支付失败")
    }
}
