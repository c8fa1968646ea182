/*
 * Receives WeChat Pay results: it passes each incoming intent to the shared API from WxSDK and
 * closes itself after the callback. Only pay responses are acted on. Cancel, communication error
 * and success become a false or true broadcast through MiaoXiBroadcast for the screen that started
 * the payment.
 */
package com.valtatix.biaoyin.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.util.MiaoXiLog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信支付回调
 */
class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    /**
     * Stays null if WxSDK was never registered, in which case incoming intents are not handled.
     */
    private val sdk: IWXAPI? by lazy { WxSDK.get().api }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sdk?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Keeps getIntent in step with the newest callback when the running activity is reused.
        setIntent(intent)
        sdk?.handleIntent(intent, this)
    }

    /** 微信支付SDK, 微信支付结果的回调 */
    override fun onResp(resp: BaseResp) {
        MiaoXiLog.d("微信支付：" + resp.errStr + ", 返回码:" + resp.errCode)
        // Both the pay command type and a PayResp instance are required; any other response only
        // finishes the activity.
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX && resp is PayResp) {
            // Codes other than cancel, communication error and success send no broadcast at all.
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_COMM -> {
                    MiaoXiBroadcast.sendWechatPayFinish(this, false)
                }
                BaseResp.ErrCode.ERR_OK -> {
                    MiaoXiBroadcast.sendWechatPayFinish(this, true)
                }
            }
        }
        // Finishes whatever the result, so each payment callback closes the activity.
        finish()
    }

    override fun onReq(req: BaseReq) {
    }
}
