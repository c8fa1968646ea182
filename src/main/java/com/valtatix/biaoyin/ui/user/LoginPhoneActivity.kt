/*
 * Runs one screen for three phone flows, chosen by an intent extra: logging in, binding a phone,
 * or changing it. The companion's start puts the type and a previous code into the intent and
 * launches this screen for a result. onInitViewBefore reads them back before initView wires the
 * views. Sending a code and confirming both go through checkPhone, which stores the typed number
 * in phone; apply then also stores code and sends a network call picked by type, whose end
 * callback turns the confirm button back on. Success finishes with RESULT_OK, either directly or
 * after the invite screen returns OK, while the back icon finishes with RESULT_CANCELED.
 */
package com.valtatix.biaoyin.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.REQUEST_CODE_INVITE
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.disable
import com.valtatix.biaoyin.extension.enable
import com.valtatix.biaoyin.extension.format
import com.valtatix.biaoyin.extension.hideKeyboard
import com.valtatix.biaoyin.extension.string
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.common.CountdownActivity

/**
 * Countdown ticks from the base class drive the text of the code label, and canBack is overridden
 * to return false, so the back icon gives the cancel result here.
 */
class LoginPhoneActivity : CountdownActivity() {

    /**
     * Each view is found by id on first access rather than when the activity is built.
     */
    private val login_phone_back by lazy { findViewById<ImageView>(R.id.login_phone_back) }
    private val login_phone_title by lazy { findViewById<TextView>(R.id.login_phone_title) }
    private val login_phone_phone by lazy { findViewById<EditText>(R.id.login_phone_phone) }
    private val login_phone_code by lazy { findViewById<EditText>(R.id.login_phone_code) }
    private val login_phone_code_label by lazy { findViewById<TextView>(R.id.login_phone_code_label) }
    private val login_phone_confirm by lazy { findViewById<TextView>(R.id.login_phone_confirm) }

    companion object {
        /**
         * 启动手机号登录页
         *
         * @param type 是登录还是绑定手机号
         */
        fun start(activity: Activity,
                  type: Int = TYPE_PHONE_LOGIN,
                  requestCode: Int,
                  oldCode: String = ""
        ) {
            // Only updatePhone reads oldCode; the login and bind paths leave it at its default.
            val intent = Intent(activity, LoginPhoneActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_OLD_CODE, oldCode)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * 绑定手机号
         */
        fun bind(activity: Activity, requestCode: Int) {
            // Binding always passes the default empty oldCode.
            start(activity, TYPE_BIND_PHONE, requestCode)
        }

        private const val KEY_TYPE = "type"
        private const val KEY_OLD_CODE = "oldCode"

        /** 手机号登录*/
        const val TYPE_PHONE_LOGIN = 1

        /** 绑定手机号*/
        const val TYPE_BIND_PHONE = 2

        /** 更换手机号*/
        const val TYPE_UPDATE_PHONE = 3
    }

    /** 登录类型，手机登录、绑定手机号、更换手机号*/
    private var type: Int = TYPE_PHONE_LOGIN

    /** 原验证码*/
    private var oldCode: String = ""

    /** 手机号*/
    private var phone: String = ""

    /** 验证码*/
    private var code: String = ""

    override fun onInitViewBefore() {
        // A missing type extra falls back to phone login.
        type = intent.getIntExtra(KEY_TYPE, TYPE_PHONE_LOGIN)
        oldCode = intent.getStringExtra(KEY_OLD_CODE)
    }

    override fun layout() = R.layout.mx_activity_login_phone

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        login_phone_back.setOnClickListener {
            onResultCanceled()
        }
        login_phone_title.text = getPhoneTitle(type)
        // Only the login flow labels the button "login"; bind and update both use "confirm".
        login_phone_confirm.setText(if (type == TYPE_PHONE_LOGIN) R.string.login else R.string.confirm)
        // A code is requested only after checkPhone passes, and that check also fills phone with
        // the typed number.
        login_phone_code_label.setOnClickListener {
            if (checkPhone()) {
                sendVerificationCode(phone)
            }
        }
        login_phone_confirm.setOnClickListener {
            apply()
        }
        // Either the IME Done action or an Enter key event submits the form; event may be null for
        // IME actions, hence the safe call.
        login_phone_code.setOnEditorActionListener { _, actionId, event ->
            if (EditorInfo.IME_ACTION_DONE == actionId ||
                KeyEvent.KEYCODE_ENTER == event?.keyCode
            ) {
                hideKeyboard(login_phone_code)
                apply()
                true
            } else {
                false
            }
        }
        // Only the login flow prefills the number, taking it from the stored user.
        if (TYPE_PHONE_LOGIN == type) {
            restoreLastLoginPhone()
        }
        // In debug builds the code field is prefilled with the current time formatted with the
        // pattern yyyyMMdd.
        if (App.debug) {
            login_phone_code.setText(System.currentTimeMillis().format("yyyyMMdd"))
        }
    }

    private fun getPhoneTitle(type: Int): String {
        return when (type) {
            TYPE_BIND_PHONE -> string(R.string.bind_phone)
            TYPE_UPDATE_PHONE -> string(R.string.update_phone)
            else -> string(R.string.login)
        }
    }

    override fun canBack() = false

    /**
     * Any RESULT_OK returned from a launched screen, such as the invite screen started in next,
     * finishes this one with OK; requestCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            onResultOk()
        }
    }

    /**
     * Each tick passes the seconds left, so 42 shows "42s"; when the countdown finishes, setupCode
     * runs with 0 and shows the prompt again.
     */
    override fun onCountdownChanged(value: Int) {
        setupCode(value)
    }

    override fun onCountdownFinish() {
        setupCode()
    }

    /**
     * 执行相关逻辑
     */
    fun apply() {
        // check fills both phone and code first. The button is turned off before the request and
        // stays off until the callback's end runs.
        if (check()) {
            enableLoginButton(false)
            when (type) {
                TYPE_PHONE_LOGIN -> {
                    login()
                }
                TYPE_BIND_PHONE -> {
                    bind()
                }
                TYPE_UPDATE_PHONE -> {
                    updatePhone()
                }
            }
        }
    }

    /**
     * 登录按钮启用/禁用按钮
     */
    private fun enableLoginButton(enable: Boolean) {
        login_phone_confirm.apply {
            if (enable) {
                enable()
            } else {
                disable()
            }
        }
    }

    /**
     * 手机号登录操作
     */
    private fun login() {
        // On success next decides whether the invite step is needed; on failure the server message
        // is shown in a toast.
        getUserManager().phoneLogin(phone, code, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(t: LoginResponse?) {
                super.onSuccess(t)
                next()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("登录失败：$msg")
            }

            override fun end() {
                enableLoginButton(true)
            }
        })
    }

    /**
     * 绑定手机号操作
     */
    private fun bind() {
        // Same callbacks as login, but this call binds the number to the user who is already
        // signed in.
        getUserManager().bindPhone(phone, code, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(t: LoginResponse?) {
                super.onSuccess(t)
                next()
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("绑定手机号失败：$msg")
            }

            override fun end() {
                enableLoginButton(true)
            }
        })
    }

    /**
     * 换绑手机号操作
     */
    private fun updatePhone() {
        // The stored user's mobile (empty if no user) and oldCode identify the old number, and
        // phone and code give the new one.
        UserApi.get().updatePhone(
            getUserManager().getUser()?.mobile ?: "",
            oldCode,
            phone,
            code,
            object : ApiCallback<LoginResponse>() {
                override fun onSuccess(t: LoginResponse?) {
                    super.onSuccess(t)
                    // Success needs a member in the response, which is saved before finishing with
                    // OK; this path skips the invite check.
                    val data = t?.member
                    if (null != data) {
                        getUserManager().saveUser(data)
                        toast("更换手机号成功")
                        onResultOk()
                    } else {
                        toast("更换手机号失败")
                    }
                }

                override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                    super.onFailure(code, msg, t)
                    toast("更换手机失败：$msg")
                }

                override fun end() {
                    enableLoginButton(true)
                }
            })
    }

    /**
     * 设置验证码倒计时内容
     *
     * @param number 剩余时间
     */
    private fun setupCode(number: Int = 0) {
        // Ticks that arrive while the activity is finishing do not change the label.
        if (!isFinishing) {
            login_phone_code_label.text = if (number > 0) "${number}s" else "获取验证码"
        }
    }

    /**
     * 手机号检测
     */
    private fun checkPhone(): Boolean {
        // The typed text is stored in phone even when the checks below reject it.
        phone = login_phone_phone.text()
        if (phone.isEmpty()) {
            toast("请输入手机号")
            login_phone_phone.applyFocus()
            return false
        }
        // Only the length is checked, so any 11-character entry passes.
        if (phone.length != 11) {
            toast("请输入正确的手机号")
            login_phone_phone.applyFocus()
            return false
        }
        return true
    }

    /**
     * 登录操作前手机号、验证码的检测
     */
    private fun check(): Boolean {
        if (!checkPhone()) {
            return false
        }
        // The code is checked only for being empty, not for its length or format.
        code = login_phone_code.text()
        if (code.isEmpty()) {
            toast("请输入验证码")
            return false
        }
        return true
    }

    /**
     * 后续流程，检测邀请码，并执行activity的返回
     */
    private fun next() {
        // If invite info already exists the screen finishes at once; if not, the invite screen's
        // OK result is handled in onActivityResult.
        if (getUserManager().existInviteInfo()) {
            onResultOk()
        } else {
            InviteActivity.start(this, REQUEST_CODE_INVITE, true)
        }
    }

    /**
     * 成功的返回操作
     */
    private fun onResultOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * 取消的返回操作
     */
    private fun onResultCanceled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * 恢复上次填入的手机号
     */
    private fun restoreLastLoginPhone() {
        // Nothing is restored when no user is stored or the saved mobile is empty.
        getUserManager().getUser()?.mobile?.let {
            if (it.isNotEmpty()) {
                login_phone_phone.applyFocus(it)
            }
        }
    }
}
