/*
 * Lets the user enter an invite code, which is the inviter's numeric member id, and shows a
 * preview of the matching member while they type. On confirm, check() saves the field into code
 * and setInviteInfo sends it to the server. Success updates the cached user and finishes with
 * RESULT_OK. Skip also finishes with RESULT_OK, and back finishes with RESULT_CANCELED. The isAdd
 * flag comes from the launching intent and only decides which event is reported for each attempt.
 */
package com.valtatix.biaoyin.ui.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.manager.ImageLoader
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.extension.gone
import com.valtatix.biaoyin.extension.text
import com.valtatix.biaoyin.extension.toast
import com.valtatix.biaoyin.extension.visible
import com.valtatix.biaoyin.ui.base.FullscreenActivity

class InviteActivity : FullscreenActivity() {
    /**
     * Set once in onCreate. It only selects between the two EventReport calls in
     * reportInviterEvent.
     */
    private var isAdd: Boolean = false

    /**
     * Filled by check(). The confirm handler only uses it after check() has returned true.
     */
    private var code = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mx_activity_invite)

        isAdd = intent.getBooleanExtra(KEY_IS_ADD, false)

        // Skipping returns the same RESULT_OK as a successful set, so the caller cannot tell the
        // two apart.
        findViewById<Button>(R.id.invite_skip).setOnClickListener {
            onResultOk()
        }

        findViewById<ImageView>(R.id.invite_back).setOnClickListener {
            onResultCanceled()
        }

        findViewById<Button>(R.id.invite_confirm).setOnClickListener {
            if (check()) {
                setInviteInfo(code)
            }
        }

        // Each edit starts a new lookup, so typing 123 queries 1, 12 and 123 in turn. Clearing the
        // field hides the preview.
        findViewById<EditText>(R.id.invite_code).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    queryUserInfo(s.toString())
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
    }

    private fun check(): Boolean {
        code = findViewById<EditText>(R.id.invite_code).text()
        if (code.isEmpty()) {
            toast("请输入邀请码")
            return false
        }
        return true
    }

    /**
     * 设置邀请人
     */
    private fun setInviteInfo(inviteId: String) {
        // Input such as 12a gives null and stops here, so no request is sent and no event is
        // reported.
        val inviterId = inviteId.toLongOrNull()
        if (inviterId == null) {
            toast("请输入正确的邀请码")
            return
        }
        UserApi.get().editInviter(inviterId, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(response: LoginResponse?) {
                super.onSuccess(response)
                val inviter = response?.member
                // A success with no member counts as an unknown inviter. The screen stays open and
                // no event is reported.
                if (inviter == null) {
                    toast("邀请人不存在")
                } else {
                    // Only an existing cached user is changed. It receives the inviter field of
                    // the returned member.
                    UserManager.get().user?.let {
                        it.inviter = inviter.inviter
                    }
                    reportInviterEvent(inviteId, true, null)
                    onResultOk()
                }
            }

            // A failure keeps the screen open so the user can retry. The server message is shown
            // and reported.
            override fun onFailure(code: String?, error: String?, t: Throwable?) {
                super.onFailure(code, error, t)
                toast("设置邀请码失败：${error}")
                reportInviterEvent(inviteId, false, error)
            }
        })
    }

    private fun reportInviterEvent(inviteId: String, isSuccess: Boolean, msg: String?) {
        if (isAdd) {
            EventReport.get().setInviteCode(inviteId, isSuccess, msg)
        } else {
            EventReport.get().modifyInviteCode(inviteId, isSuccess, msg)
        }
    }

    private fun queryUserInfo(memberId: String) {
        // Empty or non-numeric text hides the panel without a request.
        if (memberId.isEmpty()) {
            findViewById<FrameLayout>(R.id.invite_info_layout).gone()
            return
        }
        val memberIdValue = memberId.toLongOrNull()
        if (memberIdValue == null) {
            findViewById<FrameLayout>(R.id.invite_info_layout).gone()
            return
        }
        UserApi.get().findUserInfo(memberIdValue, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(response: LoginResponse?) {
                super.onSuccess(response)
                // A response can arrive after finish(), so views are only touched while the
                // activity is not finishing.
                if (!isFinishing) {
                    val member = response?.member
                    if (member == null) {
                        findViewById<FrameLayout>(R.id.invite_info_layout).gone()
                    } else {
                        showInviteInfo(member)
                    }
                }
            }
        })
    }

    private fun showInviteInfo(info: User) {
        // 只要不隐藏，ID就会显示
        findViewById<FrameLayout>(R.id.invite_info_layout).visible()
        findViewById<TextView>(R.id.invite_id).text = "ID:${info.userId}"
        // A null nickname or avatar leaves the view unchanged, so it may still show an earlier
        // lookup's value.
        info.nickName?.let { findViewById<TextView>(R.id.invite_name).text = it }
        info.avatar?.let { ImageLoader.loadCircular(this, findViewById(R.id.invite_avatar), it) }
    }

    private fun onResultOk() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onResultCanceled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    companion object {
        private const val KEY_IS_ADD = "isAdd"

        /**
         * isAdd defaults to false, which makes each attempt report as modifyInviteCode. The result
         * reaches the caller's onActivityResult with reqCode.
         */
        fun start(activity: Activity, reqCode: Int, isAdd: Boolean = false) {
            val intent = Intent(activity, InviteActivity::class.java)
            intent.putExtra(KEY_IS_ADD, isAdd)
            activity.startActivityForResult(intent, reqCode)
        }
    }
}
