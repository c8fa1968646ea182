/*
 * Shows the app version and company, opens the user agreement and privacy pages in WebActivity,
 * and can switch the server host. All values come from App.config(). Host switching is wired only
 * when App.ENABLE_SWITCH_HOST is set: a long press on the version opens ChooseManager's host
 * chooser, and a different selection is passed to App.changeHost.
 */
package com.valtatix.biaoyin.ui.mine.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.data.manager.ChooseManager
import com.valtatix.biaoyin.extension.versionName
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import com.valtatix.biaoyin.ui.common.WebActivity

class AboutActivity : com.valtatix.biaoyin.ui.base.AppBaseActivity() {
    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, AboutActivity::class.java))
        }
    }

    override fun layout() = R.layout.mx_activity_about
    override fun title(): String? = "关于"
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The label is "V", then versionName(), then a suffix.
        findViewById<TextView>(R.id.about_version).text = "V${this.versionName()}版本"
        findViewById<TextView>(R.id.about_company).text = App.config().company()

//        规则协议
        val userAgreementTitle = App.config().app() + "用户协议"
        // The bracketed title is for display only; openUrl receives the plain title.
        findViewById<TextView>(R.id.about_user_agreement).text = "《${userAgreementTitle}》"
        findViewById<TextView>(R.id.about_user_agreement).setOnClickListener {
            openUrl(App.config().userAgreementUrl(), userAgreementTitle)
        }

        findViewById<TextView>(R.id.about_privacy).setOnClickListener {
            openUrl(App.config().privacyUrl(), "用户隐私条例")
        }
        // 长按版本号切换网络环境（仅在开启切换时）
        if (App.ENABLE_SWITCH_HOST) findViewById<TextView>(R.id.about_version).setOnLongClickListener(::onLongClick)
    }

    private fun onLongClick(v: View?): Boolean {
        changeAppHost()
        // Returning true consumes the long press, so no click or other long-press handling
        // follows.
        return true
    }

    private fun openUrl(url: String, title: String) {
        WebActivity.start(this, url, title)
    }

    private fun changeAppHost() {
        ChooseManager.host(this@AboutActivity) { dialog, which, text ->
            if (App.HOST != text.toString()) {
                App.changeHost(text.toString())
            }
        }

    }

}
