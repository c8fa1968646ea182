package com.valtatix.biaoyin.ui.common

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.manager.PayManager
import com.valtatix.biaoyin.data.model.PayInfo
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.base.AppBaseActivity

/**
 * 支付权限（电话、存储）的申请结果，全部授权返回 true
 */
fun checkAliPayPermissionResult(activity: Activity, grantResults: IntArray): Boolean {
    if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
        return true
    }
    activity.toast("支付需要电话和存储权限，请授权后重试")
    return false
}

/**
 * Description: 通用支付 Activity，支付方式 1-支付宝，2-微信
 *
 * The layout includes mx_common_pay. Flow: onPaymentOrder -> createPaymentOrder (subclass asks
 * the server for the order) -> payment(payInfo) -> onAlipaySuccess / onWechatPaySuccess.
 */
abstract class CommonPayActivity : AppBaseActivity() {

    // 当前支付方式
    private var currentPayType = 1

    /**
     * Set once an order has been created on the server and handed to a pay SDK.
     */
    private var submitOrder = false

    private val broadcast by lazy { MiaoXiBroadcast.get(applicationContext) }

    /**
     * WeChat Pay reports through WXPayEntryActivity's local broadcast, not through payment().
     */
    private val wechatPayReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (MiaoXiBroadcast.getPayResult(intent)) onWechatPaySuccess() else onPayFailure("微信支付失败")
        }
    }

    fun payType() = currentPayType

    fun isSubmitOrder() = submitOrder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        broadcast.registerReceiver(wechatPayReceiver, IntentFilter(MiaoXiBroadcast.ACTION_WECHAT_PAY))
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<View>(R.id.common_pay_alipay_layout)?.setOnClickListener { onPayTypeChanged(1) }
        findViewById<View>(R.id.common_pay_wechat_layout)?.setOnClickListener { onPayTypeChanged(2) }
        // Shows the default choice before any tap.
        onPayTypeChanged(currentPayType)
    }

    override fun onDestroy() {
        broadcast.unregisterReceiver(wechatPayReceiver)
        super.onDestroy()
    }

    fun onPayTypeChanged(type: Int) {
        currentPayType = type
        findViewById<ImageView>(R.id.common_pay_alipay)?.setImageResource(
            if (1 == type) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected
        )
        findViewById<ImageView>(R.id.common_pay_wechat)?.setImageResource(
            if (2 == type) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected
        )
    }

    /**
     * 点击支付: stops here until the pay permissions are granted; the grant resumes it through
     * onRequestPermissionsResult with the same request code.
     */
    fun onPaymentOrder() {
        if (PayManager.checkPayPermission(this, CODE_PAY_PERMISSION)) {
            createPaymentOrder()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CODE_PAY_PERMISSION && checkAliPayPermissionResult(this, grantResults)) {
            createPaymentOrder()
        }
    }

    /**
     * 创建支付订单: subclasses send the order with payType() and pass the answer to payment().
     */
    open fun createPaymentOrder() {
        log("createPaymentOrder: payType=$currentPayType")
    }

    /**
     * 调起支付: branches on the type the server returned; any other value starts nothing.
     */
    fun payment(payInfo: PayInfo) {
        submitOrder = true
        when (payInfo.payType) {
            1 -> alipay(payInfo.payString)
            2 -> PayManager.wechatPay(payInfo)
        }
    }

    /**
     * payV2 blocks until the user leaves the Alipay screen, so it runs on IO and the result is
     * handled on the UI thread.
     */
    private fun alipay(payString: String) {
        taskOnIO {
            val success = PayManager.isAlipaySuccess(PayManager.alipay(this, payString))
            withUI {
                if (success) onAlipaySuccess() else onPayFailure("支付宝支付失败")
            }
        }
    }

    open fun onAlipaySuccess() {
        toast("支付宝支付成功")
    }

    open fun onWechatPaySuccess() {
        toast("微信支付成功")
    }

    /**
     * The pay SDK answered unpaid (failed or cancelled); the order stays unpaid on the server.
     */
    open fun onPayFailure(message: String) {
        toast(message)
    }

    companion object {
        // Same request code as the other pay screens
        private const val CODE_PAY_PERMISSION = 1007
    }
}
