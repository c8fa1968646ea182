/*
 * Starts payments through two channels: WeChat requests built from order fields and handed to the
 * WeChat SDK, and Alipay through the SDK's payV2 call, whose result map isAlipaySuccess then
 * checks. checkPayPermission gates payment on two runtime permissions and requests them when
 * either is missing.
 */
package com.valtatix.biaoyin.data.manager

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.alipay.sdk.app.PayTask
import com.valtatix.biaoyin.data.model.PayInfo
import com.valtatix.biaoyin.data.model.WechatPayInfo
import com.valtatix.biaoyin.ui.pay.AliPayResult
import com.valtatix.biaoyin.wxapi.WxSDK
import com.tencent.mm.opensdk.modelpay.PayReq

object PayManager {

    /**
     * 微信支付
     */
    fun wechatPay(payInfo: PayInfo) {
        // When the order has no WeChat block, nothing happens and no error is reported.
        payInfo.weixinBackVO?.let { wechatPayInner(it) }
    }

    /**
     * 微信支付：虚拟商品
     */
    fun wechatPayVirtualOrder(payInfo: WechatPayInfo?) {
        payInfo?.let { wechatPayInner(payInfo) }
    }

    private fun wechatPayInner(info: WechatPayInfo) {
        val request = PayReq().apply {
            appId = info.appid
            partnerId = info.partnerid
            prepayId = info.prepayid
            nonceStr = info.noncestr
            // PayReq takes a string timestamp, so the numeric field is converted here.
            timeStamp = info.timestamp.toString()
            packageValue = info.pack
            sign = info.sign
        }
        // If the WxSDK api is null the request is silently dropped; nothing is returned to the
        // caller either way.
        WxSDK.get().api?.sendReq(request)
    }

    /**
     * 支付宝支付
     * @param activity Activity
     * @param orderInfo String
     */
    fun alipay(activity: Activity, orderInfo: String): Map<String, String> {
        // payV2 is synchronous and waits for the user to finish, so callers must run this off the
        // main thread. The returned map goes to isAlipaySuccess.
        return PayTask(activity).payV2(orderInfo, true)
    }

    fun isAlipaySuccess(map: Map<String, String>): Boolean {
        // Returns true only when resultStatus is exactly the string "9000"; any other or absent
        // status counts as not successful.
        return "9000" == AliPayResult(map).resultStatus
    }

    fun checkPayPermission(activity: Activity, reqCode: Int): Boolean {
        // Returns true at once only if both permissions are already granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
            == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED
        ) return true
        ActivityCompat.requestPermissions(
            activity, arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), reqCode
        )
        // False means a request was just shown, so the caller should retry from its permission
        // result carrying reqCode.
        return false
    }
}
