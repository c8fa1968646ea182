/*
 * Receives the WeChat SDK's callbacks for the login and share requests that WxSDK sends. The
 * intent that starts or re-enters the activity goes to the shared API from WxSDK, which calls back
 * onResp. A successful login forwards the auth code through MiaoXiBroadcast, while share results
 * and refusals show a toast. The activity finishes after every response.
 */
package com.valtatix.biaoyin.wxapi

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.util.MiaoXiLog
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

/**
 * 微信登录、微信分享回调
 */
class WXEntryActivity : AppCompatActivity(), IWXAPIEventHandler {
    /**
     * These are compared with resp.type to tell a login response from a share response; a response
     * of any other type gets no toast.
     */
    private val login = 1
    private val share = 2
    /**
     * Read from the WxSDK singleton on first use; it stays null if register was never called
     * there, and then handleIntent is skipped.
     */
    private val sdk: IWXAPI? by lazy { WxSDK.get().api }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sdk?.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see this callback rather than
        // the one that first created the activity.
        setIntent(intent)
        sdk?.handleIntent(intent, this)
    }

    override fun onResp(resp: BaseResp) {
        MiaoXiLog.d("Wechat onResp: ${resp.errStr}, ${resp.errCode}")
        // Error codes other than the three handled here show nothing, but the activity still
        // finishes below.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                if (share == resp.type) {
                    toast(this, "分享失败")
                } else if (login == resp.type) {
                    toast(this, "登录失败")
                }
            }
            BaseResp.ErrCode.ERR_OK -> {
                if (login == resp.type) {
                    // Only login-type responses reach this cast; the code is broadcast and not
                    // used by this activity itself.
                    val code = (resp as SendAuth.Resp).code
                    MiaoXiLog.d("Get wechat login code: $code")
                    MiaoXiBroadcast.sendWechatCode(this, code)
                } else if (share == resp.type) {
                    toast(this, "分享成功")
                }
            }
        }
        // Runs for every response, handled or not, so each callback closes the activity.
        finish()
    }

    override fun onReq(req: BaseReq) {
    }
}
