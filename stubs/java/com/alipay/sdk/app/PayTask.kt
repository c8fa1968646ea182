// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android), a payment service that can't be had here:
// every payment answers unpaid, as Alipay does when the user leaves the cashier without paying.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "6001", "memo" to "用户中途取消", "result" to "")
}
