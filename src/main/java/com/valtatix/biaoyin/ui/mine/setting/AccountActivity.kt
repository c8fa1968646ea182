/*
 * Shows the current user's account details and sends edits to other screens or to the server.
 * showInfo fills the views from userManager.user on every resume, so changes made in the nickname
 * or phone screens appear on return. A new avatar goes from the crop picker through uploadImage to
 * updateAvatar, which stores the server path. WeChat binding starts from the bind label. The code
 * comes back as a local broadcast that the receiver registered in initView passes to wechatLogin,
 * and onDestroy unregisters it.
 */
package com.valtatix.biaoyin.ui.mine.setting

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.manager.MiaoXiBroadcast
import com.valtatix.biaoyin.data.manager.loadFile
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.UploadImageResult
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse
import com.valtatix.biaoyin.data.source.remote.UserApi
import com.valtatix.biaoyin.ui.common.ChooseCropImageActivity
import com.valtatix.biaoyin.ui.common.chooseImageWithPermissionCheck
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.wxapi.WxSDK

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 模块：设置
 * 功能：账户信息
 */
class AccountActivity : ChooseCropImageActivity() {

    /**
     * Kept so that onDestroy unregisters from the same manager instance that initView registered
     * with.
     */
    private var broadcast: LocalBroadcastManager? = null

    override fun layout(): Int = R.layout.mx_activity_account

    override fun title(): String = "账户信息"

    override fun customAspectRatio(): FloatArray = getSquareAspectRatio()

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Avatar taps open the picker, and the chosen image comes back through
        // onChooseCropImageFinish.
        findViewById<FrameLayout>(R.id.account_avatar_layout).setOnClickListener {
            chooseImageWithPermissionCheck(1)
        }

        findViewById<TextView>(R.id.account_nickname).setOnClickListener {
            UpdateUserInfoActivity.start(this, "昵称", userManager.user?.nickName ?: "")
        }

        findViewById<TextView>(R.id.account_inviter).setOnClickListener {
            MineInviteActivity.start(this)
        }

        findViewById<TextView>(R.id.account_phone).setOnClickListener {
            UpdatePhoneActivity.start(this)
        }

        // Registered here and released in onDestroy, so codes broadcast while this screen exists
        // reach wechatLogin.
        broadcast = MiaoXiBroadcast.get(applicationContext)
        val filter = IntentFilter()
        filter.addAction(MiaoXiBroadcast.ACTION_WECHAT_CODE)
        broadcast?.registerReceiver(codeBroadcastReceiver, filter)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once in initView, so values edited in the screens
        // started above are read again on return.
        showInfo()
    }

    override fun onDestroy() {
        broadcast?.unregisterReceiver(codeBroadcastReceiver)
        super.onDestroy()
    }

    private fun showInfo() {
        // With no user, the views keep their layout contents.
        val user = userManager.user ?: return

        /*
         * 头像
         */
        val avatarUrl = user.avatar
        loadW200(avatarUrl, findViewById<CircleImageView>(R.id.account_avatar), this)
        /*
         * 昵称
         */
        findViewById<TextView>(R.id.account_nickname).text = user.nickName
        /*
         * 邀请人
         */
        findViewById<TextView>(R.id.account_inviter).text = user.inviter?.inviteCode

        /*
         * 手机
         */
        findViewById<TextView>(R.id.account_phone).text = user.mobile

        /*
         * ID
         */
        findViewById<TextView>(R.id.account_id).text = user.inviteCode

        /*
         * 微信绑定
         */
        onWechatBindStatusChanged(user.isBindWechat)
    }

    /**
     * When bound, only the label changes and the listener is cleared, so taps do nothing. When
     * unbound, a tap starts WxSDK login, whose code returns through codeBroadcastReceiver.
     * wechatLogin also calls this with true, so the label flips without reloading the user.
     */
    private fun onWechatBindStatusChanged(bind: Boolean) {
        val wechatBindView = findViewById<TextView>(R.id.account_wechat_bind)
        if (bind) {
            wechatBindView.text = "已绑定"
            wechatBindView.setOnClickListener(null);
        }
        else {
            wechatBindView.text = "去绑定"
            wechatBindView.setOnClickListener { WxSDK.get().login(this) }
        }
    }

    /**
     * Shows the cropped file at once, then uploads it. Only a non-null result path goes on to
     * updateAvatar. A null result or path gets the same failure toast as a failed upload.
     */
    override fun onChooseCropImageFinish(originalImagePath: String, cropImagePath: String) {
        super.onChooseCropImageFinish(originalImagePath, cropImagePath)

        loadFile(cropImagePath, findViewById<CircleImageView>(R.id.account_avatar), this)
        uploadImage(cropImagePath, object : ApiCallback<UploadImageResult>() {
            override fun onSuccess(result: UploadImageResult?) {
                super.onSuccess(result)
                result?.path?.let {
                    updateAvatar(it)
                } ?: run { toast("图片上传失败") }
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                super.onFailure(code, msg, error)
                toast("图片上传失败：$msg")
            }
        })
    }

    /**
     * Requires a non-null userManager.user. The cached avatar is replaced only when the response
     * carries a member, so the next showInfo keeps showing the saved image.
     */
    private fun updateAvatar(path: String) {
        UserApi.get().updateUserAvatar(userManager.user!!.userId, path, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(result: LoginResponse?) {
                super.onSuccess(result)
                if (result?.member != null) {
                    toast("修改成功")
                    userManager.user!!.avatar = path
                    loadW200(path, findViewById<CircleImageView>(R.id.account_avatar), this@AccountActivity)
                } else { toast("修改失败") }
            }

            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                super.onFailure(code, msg, error)
                toast("修改失败：$msg")
            }
        })
    }

    /**
     * Initialised during construction, before initView runs, so it already exists when it is
     * registered.
     */
    private val codeBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val code = MiaoXiBroadcast.getCode(intent)
            wechatLogin(code)
        }
    }

    /**
     * On success, only the label is switched to bound through onWechatBindStatusChanged. Failures
     * show the returned message.
     */
    private fun wechatLogin(code: String?) {
        UserManager.get().wechatLogin(code, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(result: LoginResponse?) {
                super.onSuccess(result)
                toast("微信绑定成功")
                onWechatBindStatusChanged(true)
            }
            override fun onFailure(code: String?, msg: String?, error: Throwable?) {
                super.onFailure(code, msg, error)
                toast("微信绑定失败：$msg")
            }
        })
    }

    companion object {

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AccountActivity::class.java))
        }
    }
}
