/*
 * Edits one profile field of the signed-in user, either the nickname or the WeChat account, chosen
 * by a type string passed in the intent. start packs the type and an optional prefill into extras,
 * and onInitViewBefore copies them into fields that initView, title and the save handler all read.
 * initView sets the hint, label and prefill, or closes the screen at once if the type is unknown.
 * Save sends the typed text to the matching UserApi call. Both calls report back through
 * updateUserInfo, which stores the returned user and closes the screen.
 */
package com.valtatix.biaoyin.ui.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.AbsTextWatcher
import com.valtatix.biaoyin.extension.applyFocus
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.ui.base.AppBaseActivity

class UpdateUserInfoActivity : AppBaseActivity() {

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_VALUE = "defaultValue"
        const val TYPE_NICKNAME = "昵称"
        const val TYPE_WECHAT = "微信号"

        /**
         * type should be TYPE_NICKNAME or TYPE_WECHAT, because initView finishes for any other
         * value; an empty defaultValue leaves the field blank.
         */
        fun start(activity: Activity, type: String, defaultValue: String = "") {
            val intent = Intent(activity, UpdateUserInfoActivity::class.java).apply {
                putExtra(KEY_TYPE, type)
                putExtra(KEY_VALUE, defaultValue)
            }
            activity.startActivity(intent)
        }
    }

    private var type = ""
    private var defaultValue = ""

    /**
     * A missing extra becomes an empty string, so a launch without a type ends in initView's else
     * branch.
     */
    override fun onInitViewBefore() {
        type = intent.getStringExtra(KEY_TYPE) ?: ""
        defaultValue = intent.getStringExtra(KEY_VALUE) ?: ""
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        when (type) {
            TYPE_NICKNAME -> {
                setEditHint("请输入昵称")
            }
            TYPE_WECHAT -> {
                setEditHint("请输入微信号，方便粉丝或推荐人与您联系")
            }
            else -> {
                // For an unknown or empty type, the return skips wiring every listener, so nothing
                // can be sent from a screen that is closing.
                finish()
                return
            }
        }
        findViewById<Button>(R.id.update_user_info_save).setOnClickListener {
            val value = findViewById<EditText>(R.id.update_user_info_value).text()
            // The else branch above guarantees that type is one of the two cases by now, so no
            // third branch is needed.
            when (type) {
                TYPE_NICKNAME -> {
                    updateName(value)
                }
                TYPE_WECHAT -> {
                    updateWechat(value)
                }
            }
        }
        findViewById<EditText>(R.id.update_user_info_value).addTextChangedListener(object :
            AbsTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Save follows the field: it is disabled as soon as the text becomes empty and
                // enabled again on the next character.
                findViewById<Button>(R.id.update_user_info_save).isEnabled = s.isNotEmpty()
            }
        })
        findViewById<TextView>(R.id.update_user_info_label).text = type
        // The field is prefilled only when the caller passed a non-empty current value.
        if (defaultValue.isNotEmpty()) {
            findViewById<EditText>(R.id.update_user_info_value).applyFocus(defaultValue)
        }
    }

    override fun layout(): Int {
        return R.layout.mx_activity_update_user_info
    }

    override fun title(): String {
        return if (type == TYPE_WECHAT) "微信号" else "修改昵称"
    }

    private fun setEditHint(hint: String) {
        findViewById<EditText>(R.id.update_user_info_value).hint = hint
    }

    private fun updateName(name: String) {
        UserApi.get().updateUserNickName(getUserManager().userId(), name, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(t: LoginResponse?) {
                super.onSuccess(t)
                updateUserInfo(t?.member)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("修改失败：$msg")
            }
        })
    }

    private fun updateWechat(name: String) {
        UserApi.get().updateUserWechatAccount(getUserManager().userId(), name, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(t: LoginResponse?) {
                super.onSuccess(t)
                updateUserInfo(t?.member)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                toast("修改失败：$msg")
            }
        })
    }

    /**
     * Both update callbacks end here. A non-null user replaces the stored one. If its token is
     * null or empty, the stored user's token (or "" if there is none) is copied in first, so
     * saving the profile does not drop the session token. A null user shows a failure toast and
     * keeps the screen open for another try.
     */
    private fun updateUserInfo(info: User?) {
        info?.let {
            if (it.token.isNullOrEmpty()) {
                it.token = getUserManager().getUser()?.token ?: ""
            }
            getUserManager().setUser(it)
            toast("修改成功")
            finish()
        }

        if (info == null) {
            toast("修改失败")
        }
    }
}
