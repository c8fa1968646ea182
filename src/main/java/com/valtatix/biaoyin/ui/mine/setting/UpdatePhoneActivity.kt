/*
 * First step of changing the account phone number: it shows the current number with its middle
 * masked and asks for a verification code to be sent to it. The code request and its countdown
 * come from CountdownActivity, whose tick and finish callbacks drive the button label. Tapping
 * next passes the typed code to LoginPhoneActivity under REQUEST_CODE_UPDATE_PHONE, and this
 * screen closes only when that request returns RESULT_OK.
 */
package com.valtatix.biaoyin.ui.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.REQUEST_CODE_UPDATE_PHONE
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.common.CountdownActivity
import com.valtatix.biaoyin.ui.user.LoginPhoneActivity

class UpdatePhoneActivity : CountdownActivity() {

    private val update_phone_hint by lazy { findViewById<TextView>(R.id.update_phone_hint) }
    private val update_phone_code by lazy { findViewById<EditText>(R.id.update_phone_code) }
    private val update_phone_get_code by lazy { findViewById<TextView>(R.id.update_phone_get_code) }
    private val update_phone_next by lazy { findViewById<TextView>(R.id.update_phone_next) }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With no user or no mobile the string is empty, so it is shown unmasked by the else
        // branch.
        val phone = userManager.getUser()?.mobile ?: ""
        if (phone.length > 8) {
            // replaceRange(3, 7) replaces indices 3 to 6, so 13812345678 becomes 138****5678.
            update_phone_hint.text = "您当前的手机号为${phone.replaceRange(3, 7, "****")}，"
        } else {
            update_phone_hint.text = "您当前的手机号为${phone}，"
        }
        update_phone_get_code.setOnClickListener { sendVerificationCode(phone) }
        update_phone_next.setOnClickListener { onNext() }
    }

    override fun onCountdownChanged(value: Int) {
        setupCode(value)
    }

    override fun onCountdownFinish() {
        setupCode()
    }

    private fun setupCode(number: Int = 0) {
        // Nothing is changed once the activity is finishing. A value of 42 shows "42 s", and 0 or
        // less restores the prompt.
        if (!isFinishing) update_phone_get_code.text = if (number > 0) "$number s" else  "获取验证码"
    }

    private fun onNext() {
        val code = update_phone_code.text()
        if (code.isEmpty()) {
            toast("请输入验证码")
            return
        }
        // Only emptiness is checked here, and the result comes back through onActivityResult.
        LoginPhoneActivity.start(this, LoginPhoneActivity.TYPE_UPDATE_PHONE, REQUEST_CODE_UPDATE_PHONE, code)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as a cancel, keeps this screen open so the user can retry.
        if(RESULT_OK == resultCode && REQUEST_CODE_UPDATE_PHONE == requestCode) {
            finish()
        }
    }

    override fun layout(): Int = R.layout.mx_activity_update_phone

    companion object {

        /**
         * Starts the screen with no extras and without asking for a result.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UpdatePhoneActivity::class.java))
        }
    }
}
