/*
 * Settings screen that turns taps on its account, cache, about, update-check and logout rows into
 * the matching action. During setup it watches the update view model's result and error streams,
 * so a check shows either an upgrade dialog or a toast. The cache size is measured on a background
 * task, formatted, and posted back to the UI thread. Clearing the cache also runs in the
 * background and then resets the label, and both paths write the shared cacheSize field.
 */
package com.valtatix.biaoyin.ui.mine.setting

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.upgrade.UpgradeFragment
import com.valtatix.biaoyin.arch.vm.AppUpdateViewModel
import com.valtatix.biaoyin.data.manager.SDCardManager
import com.valtatix.biaoyin.data.manager.showDialog
import com.valtatix.biaoyin.extension.taskOnIO
import com.valtatix.biaoyin.extension.versionName
import com.valtatix.biaoyin.extension.withUI
import com.valtatix.biaoyin.ui.base.AppBaseActivity
import java.text.DecimalFormat

class SettingActivity : AppBaseActivity() {

    private val setting_account by lazy { findViewById<TextView>(R.id.setting_account) }
    private val setting_cache_layout by lazy { findViewById<LinearLayout>(R.id.setting_cache_layout) }
    private val setting_cache_size by lazy { findViewById<TextView>(R.id.setting_cache_size) }
    private val setting_about by lazy { findViewById<TextView>(R.id.setting_about) }
    private val setting_check_update by lazy { findViewById<TextView>(R.id.setting_check_update) }
    private val setting_logout by lazy { findViewById<TextView>(R.id.setting_logout) }

    private val appVm by viewModels<AppUpdateViewModel>()

    /**
     * Cache size in bytes, written from the background tasks in initView and clearCache.
     */
    private var cacheSize = 0L

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        setting_about.text = "关于${App.config().app()}"
        with(setting_account) {
            setOnClickListener { AccountActivity.start(this@SettingActivity) }
        }
        with(setting_cache_layout) {
            setOnClickListener { clearCache() }
        }
        with(setting_about) {
            setOnClickListener { AboutActivity.launch(this@SettingActivity) }
        }
        with(setting_check_update) {
            // The installed version name is sent as the current version, and the outcome arrives
            // through the appUpdateInfo observer below.
            setOnClickListener { appVm.checkAppUpdate(versionName(appContext)) }
        }
        with(setting_logout) {
            setOnClickListener { onLogout() }
        }

        with(appVm) {
            appUpdateInfo.observe(this@SettingActivity, Observer { info ->
                if (info?.hasUpdate == true) {
                    UpgradeFragment.newInstance(info).show(fm(), UpgradeFragment::class.java.simpleName)
                } else {
                    toast("已是最新版本")
                }
            })

            // Check failures arrive on the separate state stream, and their message is shown as
            // is.
            appUpdateInfo.state.observe(this@SettingActivity, Observer {
                toast("检查更新异常：${it.message}")
            })
        }

        taskOnIO {
            cacheSize = SDCardManager.getCacheSize(this@SettingActivity)
            val decimalFormat = DecimalFormat("0.00")
            // Bytes become MB by dividing by 1024 twice and keeping two decimals, so 5,767,168
            // bytes shows "5.50 MB".
            val s = decimalFormat.format(cacheSize / 1024.0 / 1024) + " MB"
            // The size is measured off the main thread, but the view is only touched inside
            // withUI.
            withUI {
                setting_cache_size.text = s
            }
        }
    }

    private fun clearCache() {
        taskOnIO {
            SDCardManager.clearCache(appContext)
            cacheSize = 0
            // The label is set to zero directly instead of measuring the cache again.
            withUI { setting_cache_size.text = "0.00 MB" }
        }
    }

    private fun onLogout() {
        // Logout and the return to login run only from the dialog's positive button.
        showDialog("确认退出登录", positive = {
            App.exitAndLogin()
        })
    }

    override fun layout(): Int = R.layout.mx_activity_setting

    override fun title(): String = "设置"
}
