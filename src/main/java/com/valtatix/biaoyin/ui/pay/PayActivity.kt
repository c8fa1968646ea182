/*
 * Shows the amount of a virtual order passed in the launching intent and lets the user pick Alipay
 * (1) or WeChat (2). It then submits the order to the server and starts whichever payment the
 * server's reply names. The Alipay result is checked inside taskOnIO and reported inside withUI.
 * The WeChat result instead arrives as a local broadcast, whose receiver is registered in initView
 * and unregistered in onDestroy. Either success shows a toast and calls App.exitAndLogin.
 */
package com.valtatix.biaoyin.ui.pay

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.REQUEST_CODE_PAYMENT
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.manager.PayManager
import com.valtatix.biaoyin.data.model.VirtualOrder
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.OrderApi
import com.valtatix.biaoyin.data.source.remote.VirtualOrderParams
import com.valtatix.biaoyin.data.source.remote.VirtualOrderResponse
import com.valtatix.biaoyin.extension.toPrice
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.drawable
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.common.checkAliPayPermissionResult

/** 支付界面 */

class PayActivity : AppBaseActivity() {

    private var virtualOrder: VirtualOrder? = null

    /**
     * Only onPayTypeChanged changes this value, and it is sent to the server as the requested pay
     * type.
     */
    private var payType:Int = 1 //支付方式，1-支付宝，2-微信

    private var broadcast: LocalBroadcastManager?=null

    /**
     * On a WeChat pay result broadcast, success calls App.exitAndLogin with a re-login message,
     * and failure only shows a toast.
     */
    private val wechatPayBroadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context, intent: Intent) {
            if (MiaoXiBroadcast.getPayResult(intent)) {
                toast(getAppContext(), "微信支付成功")
                App.exitAndLogin("身份已经升级为主播，请您重新登录")
            }else{
                toast(getAppContext(), "微信支付失败")
            }
        }

    }

    override fun title(): String {
        return "确认支付"
    }

    override fun layout(): Int {
        return R.layout.mx_activity_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Without the order extra there is nothing to pay, so the activity finishes and no
        // receiver is registered. broadcast stays null in that case.
        if (intent.hasExtra(KEY_VIRTUAL_ORDER)) {
            virtualOrder = intent.getSerializableExtra(KEY_VIRTUAL_ORDER) as VirtualOrder
            findViewById<TextView>(R.id.pay_amount).text = virtualOrder!!.amount.toPrice()

            findViewById<Button>(R.id.pay_button).setOnClickListener {
                paymentOrder()
            }

            findViewById<FrameLayout>(R.id.common_pay_alipay_layout).setOnClickListener {
                onPayTypeChanged(1)
            }
            findViewById<FrameLayout>(R.id.common_pay_wechat_layout).setOnClickListener {
                onPayTypeChanged(2)
            }
            onPayTypeChanged(payType)

            broadcast = MiaoXiBroadcast.get(applicationContext)
            val filter = IntentFilter()
            filter.addAction(MiaoXiBroadcast.ACTION_WECHAT_PAY)
            broadcast?.registerReceiver(wechatPayBroadcastReceiver, filter)

        } else finish()


    }

    /**
     * When initView finished early, broadcast is null and the ?. call skips unregistering.
     */
    override fun onDestroy() {
        broadcast?.unregisterReceiver(wechatPayBroadcastReceiver)
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Resumes the payment after a permission request, but only if an order is loaded and
        // checkAliPayPermissionResult accepts the grants.
        if (requestCode == REQUEST_CODE_PAYMENT && virtualOrder!=null &&
            checkAliPayPermissionResult(this, grantResults)) {
            paymentOrder()
        }
    }

    private fun paymentOrder() {
        // If checkPayPermission returns false the method stops here, and
        // onRequestPermissionsResult calls it again for REQUEST_CODE_PAYMENT.
        if (!PayManager.checkPayPermission(this, REQUEST_CODE_PAYMENT)) return

        val params = VirtualOrderParams(virtualOrder!!.id, payType)
        OrderApi.get().submitVirtualOrder(params, object : ApiCallback<VirtualOrderResponse>() {
            override fun onSuccess(t: VirtualOrderResponse?) {
                super.onSuccess(t)
                t?.virtualOrder?.let {
                    // The branch follows the pay type in the server response, not the local
                    // payType. Any other value, or a null order, does nothing.
                    when (it.payType) {
                        1 -> alipayOrder(it.payString)
                        2 -> PayManager.wechatPayVirtualOrder(it.weixinBackVO)
                        else->{
                        }
                    }
                }
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast(getAppContext(), "支付失败：$msg")
            }
        })
    }

    private fun alipayOrder(payString: String?) {
        if (payString.isNullOrEmpty()) {
            toast(getAppContext(), "支付宝支付失败")
            return
        }
        // Both the Alipay call and its success check run inside taskOnIO, while the toasts and
        // App.exitAndLogin run inside withUI.
        taskOnIO {
            val map = PayManager.alipay(this, payString)
            val success = PayManager.isAlipaySuccess(map)
            withUI {
                if (success) {
                    toast(getAppContext(), "支付宝支付成功")
                    App.exitAndLogin("身份已经升级为主播，请您重新登录")
                } else {
                    toast(getAppContext(), "支付宝支付失败")
                }
            }
        }
    }

    /**
     * Stores the choice and swaps both checkbox images, so type 2, for example, leaves Alipay
     * unselected and WeChat selected.
     */
    private fun onPayTypeChanged(type: Int) {
        payType = type
        findViewById<ImageView>(R.id.common_pay_alipay).setImageDrawable(
            drawable(
                this,
                if (1 == type) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected
            )
        )
        findViewById<ImageView>(R.id.common_pay_wechat).setImageDrawable(
            drawable(
                this,
                if (2 == type) R.drawable.mx_common_checkbox_selected else R.drawable.mx_common_checkbox_unselected
            )
        )
    }

    companion object {

        private const val KEY_VIRTUAL_ORDER = "virtualOrder"

        /**
         * Puts the order under KEY_VIRTUAL_ORDER, which initView reads back. code is the request
         * code the caller's result will carry.
         */
        fun start(activity: Activity, code: Int, order: VirtualOrder) {
            val intent = Intent(activity, PayActivity::class.java)
            intent.putExtra(KEY_VIRTUAL_ORDER, order)
            activity.startActivityForResult(intent, code)
        }
    }
}
