package com.valtatix.biaoyin.arch.member

import android.content.Intent
import android.os.Bundle
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.arch.base.AppViewBindingActivity
import com.valtatix.biaoyin.data.REQUEST_CODE_PAY_MEMBER_LEVEL1
import com.valtatix.biaoyin.data.model.VirtualOrder
import com.valtatix.biaoyin.databinding.ActivityOpenAnchorBinding
import com.valtatix.biaoyin.extension.applyConfig
import com.valtatix.biaoyin.extension.release
import com.valtatix.biaoyin.ui.member.invite.InviterConfirmFragment
import com.valtatix.biaoyin.ui.pay.PayActivity
import com.valtatix.biaoyin.ui.user.UserManager

class OpenAnchorActivity : AppViewBindingActivity<ActivityOpenAnchorBinding>() {

    override fun createViewBinding() {
        setViewBinding(ActivityOpenAnchorBinding.inflate(layoutInflater))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding?.run {
            back.setOnClickListener {
                finish()
            }
            openAnchor.setOnClickListener {
                // Opening the anchor role goes through payment for the level-1 member order; an
                // invited member first confirms his inviter, whose dialog starts the payment.
                val inviter = UserManager.get().user?.inviter
                if (inviter != null) InviterConfirmFragment.start(supportFragmentManager, inviter)
                else PayActivity.start(this@OpenAnchorActivity, REQUEST_CODE_PAY_MEMBER_LEVEL1, VirtualOrder.memberLevel1())
            }
            // Config is applied before loadUrl so that it governs the first page load.
            webView.applyConfig()
            webView.loadUrl(App.config().prepareAnchorUpgradeUrl())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The inviter dialog starts InviteActivity through this activity: its result is handed on to the dialog.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }

    override fun onDestroy() {
        // The WebView is released before super.onDestroy(), while the binding can still reach it.
        viewBinding?.webView?.run {
            release()
        }
        super.onDestroy()
    }

}
