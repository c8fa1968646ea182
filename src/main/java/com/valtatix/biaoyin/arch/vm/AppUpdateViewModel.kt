/*
 * Checks for an app update by passing appUpdateInfo and a GlobalApi.checkUpdate call with the
 * given version string to the inherited execute.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.app.upgrade.AppUpgradeInfo
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.GlobalApi

class AppUpdateViewModel : AppViewModel() {
    /**
     * 检查更新的状态
     */
    val appUpdateInfo = SingleLiveData<AppUpgradeInfo>()

    fun checkAppUpdate(version: String) {
        this.execute(appUpdateInfo) {
            GlobalApi.get().checkUpdate(version)
        }
    }
}
