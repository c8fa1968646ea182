/*
 * Login screen that offers phone or WeChat login, and both buttons require the agreement checkbox.
 * The WeChat flow has two steps: WxSDK.login leaves the app, and the authorization code comes back
 * as a local broadcast. The receiver registered in onCreate passes that code to wechatLogin. A
 * virtual member is sent on to phone binding, and any child activity that returns RESULT_OK leads
 * to home(). home() closes the other activities and opens MainActivity.
 */
package com.valtatix.biaoyin.ui.user

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.ActivityStack
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.base.AppActivity
import com.valtatix.biaoyin.arch.main.MainActivity
import com.valtatix.biaoyin.data.REQUEST_CODE_PHONE_LOGIN
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.ui.common.WebActivity
import com.valtatix.biaoyin.util.MiaoXiLog
import com.valtatix.biaoyin.wxapi.WxSDK

class LoginActivity : AppActivity() {
    /**
     * Only mirrors the checkbox. It starts false, so both login buttons are blocked until the box
     * is ticked.
     */
    private var isAgreementChecked = false

    private var broadcast: LocalBroadcastManager? = null
    /**
     * Gets the WeChat code back after WxSDK login and exchanges it for a session.
     */
    private val codeBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val code = MiaoXiBroadcast.getCode(intent)
            MiaoXiLog.d("LoginActivity receive wechat code")
            wechatLogin(code)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<CheckBox>(R.id.login_agreement_status).setOnCheckedChangeListener { _, isChecked ->
            isAgreementChecked = isChecked
        }
        val app = App.config().app()
        findViewById<TextView>(R.id.login_user_agreement).text = "《${app}用户协议》"
        findViewById<ImageView>(R.id.login_close).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.login_type_phone).setOnClickListener {
            if (checkAgreementStatus()) {
                LoginPhoneActivity.start(this, requestCode = REQUEST_CODE_PHONE_LOGIN)
            }
        }
        findViewById<FrameLayout>(R.id.login_type_wechat).setOnClickListener {
            if (checkAgreementStatus()) {
                WxSDK.get().login(this)
            }
        }
        findViewById<TextView>(R.id.login_user_agreement).setOnClickListener {
            openUrl(App.config().userAgreementUrl(), "${app}用户协议")
        }
        findViewById<TextView>(R.id.login_privacy).setOnClickListener {
            openUrl(App.config().privacyUrl(), "隐私政策")
        }
        // Registered here and removed in onDestroy, so a code is only handled while this activity
        // exists.
        broadcast = MiaoXiBroadcast.get(applicationContext)
        val intentFilter = IntentFilter().apply {
            addAction(MiaoXiBroadcast.ACTION_WECHAT_CODE)
        }
        broadcast?.registerReceiver(codeBroadcastReceiver, intentFilter)
    }

    override fun onStart() {
        super.onStart()

        // 尝试在登录页获取配置信息
        App.queryConfig()
    }

    override fun onDestroy() {
        // Unregistering before super stops a late code from calling wechatLogin on a destroyed
        // activity.
        broadcast?.unregisterReceiver(codeBroadcastReceiver)
        super.onDestroy()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK counts as logged in, whether from phone login or phone binding. Any other
        // result leaves this screen open.
        if (Activity.RESULT_OK == resultCode) {
            home()
        }
    }

    private fun checkAgreementStatus(): Boolean {
        if (!isAgreementChecked) toast("未勾选用户协议和用户隐私协议")
        return isAgreementChecked
    }

    private fun openUrl(url: String, title: String) {
        WebActivity.start(this, url, title)
    }

    private fun home() {
        // Other tracked activities are closed first, so MainActivity is left as the only screen
        // once this one finishes.
        ActivityStack.get()
            .finishActivityExcept(LoginActivity::class.java)
        MainActivity.start(this)
        finish()
    }

    /**
     * Starts WeChat login without the agreement check that the WeChat button applies.
     */
    fun onWechatLogin() {
        WxSDK.get().login(this)
    }

    private fun wechatLogin(code: String?) {
        UserManager.get().wechatLogin(code, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(response: LoginResponse?) {
                super.onSuccess(response)
                // A null response or a missing member does nothing: no toast and no navigation.
                if (response != null && response.member != null) {
                    // For a virtual member, login completes only when the binding screen returns
                    // RESULT_OK to onActivityResult.
                    if (response.member!!.virtual) { // 判断是否绑手机号
                        LoginPhoneActivity.bind(this@LoginActivity, REQ_CODE_BIND_PHONE)
                    } else {
                        home()
                    }
                }
            }

            override fun onFailure(code: String?, error: String?, t: Throwable?) {
                super.onFailure(code, error, t)
                // The screen stays open so the user can try either login again.
                toast("微信登录失败：${error}")
            }
        })
    }

    override fun layout(): Int {
        return R.layout.mx_activity_login
    }

    companion object {
        private const val REQ_CODE_BIND_PHONE = 1002

        fun start(activity: Activity) {
            val intent = Intent(activity, LoginActivity::class.java)
            // CLEAR_TOP removes any activities above an existing LoginActivity in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
