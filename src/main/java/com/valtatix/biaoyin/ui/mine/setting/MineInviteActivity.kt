/*
 * Shows who invited the current user and lets them copy the inviter's WeChat id or, for tourist
 * accounts, pick a new inviter. The inviter is read from UserManager in initView and again when
 * InviteActivity returns RESULT_OK for REQUEST_CODE_EDIT_INVITE. setupInviteInfo redraws the views
 * each time.
 */
package com.valtatix.biaoyin.ui.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.REQUEST_CODE_EDIT_INVITE
import com.valtatix.biaoyin.data.manager.loadW200
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.extension.copyToClip
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.user.InviteActivity
import com.valtatix.biaoyin.ui.user.UserManager

import de.hdodenhof.circleimageview.CircleImageView

class MineInviteActivity : AppBaseActivity() {
    override fun layout(): Int = R.layout.mx_mine_invite

    override fun title(): String = "我的邀请人"

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MineInviteActivity::class.java))
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        findViewById<TextView>(R.id.mine_invite_edit).setOnClickListener {
            // Only tourist accounts may open InviteActivity, and other accounts get a toast
            // refusing the change.
            if (UserManager.get().isTourists)
                InviteActivity.start(this,REQUEST_CODE_EDIT_INVITE)
            else
                toast("掌柜无法修改邀请人")
        }

        findViewById<TextView>(R.id.mine_invite_wechat_copy).setOnClickListener {
            // Each safe call stops on null, so with no user, inviter or weiXin the tap does
            // nothing.
            UserManager.get().user?.inviter?.weiXin?.copyToClip(this)
        }

        setupInviteInfo(UserManager.get().user?.inviter)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code or result only reaches the super call.
        if(Activity.RESULT_OK==resultCode){
            when(requestCode){
                REQUEST_CODE_EDIT_INVITE->{
                    toast("修改成功")
                   setupInviteInfo(UserManager.get().user?.inviter)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The let block ends in an if/else that yields Unit, never null, so the run branch executes
     * only when user itself is null. For example, a null inviter shows "ID：暂无" and hides the copy
     * button.
     */
    private fun setupInviteInfo(user: User?) = user?.let {
        findViewById<TextView>(R.id.mine_invite_name).text = it.nickName
        loadW200(it.avatar, findViewById<CircleImageView>(R.id.mine_invite_avatar), appContext)
        findViewById<TextView>(R.id.mine_invite_id).text = "ID：${it.inviteCode}"
        // The copy button is hidden whenever there is no WeChat id, so its listener never fires
        // with an empty value.
        if (it.weiXin.isNullOrEmpty()) {
            findViewById<TextView>(R.id.mine_invite_wechat).text = "微信：暂无"
            findViewById<TextView>(R.id.mine_invite_wechat_copy).visibility = View.GONE
        }
        else {
            findViewById<TextView>(R.id.mine_invite_wechat).text = "微信：${it.weiXin}"
            findViewById<TextView>(R.id.mine_invite_wechat_copy).visibility = View.VISIBLE
        }
    } ?: run {
        findViewById<TextView>(R.id.mine_invite_id).text = "ID：暂无"
        findViewById<TextView>(R.id.mine_invite_wechat).text = "微信：暂无"
        findViewById<TextView>(R.id.mine_invite_wechat_copy).visibility = View.GONE
    }
}
