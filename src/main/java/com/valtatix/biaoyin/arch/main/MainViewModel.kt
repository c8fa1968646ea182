/*
 * Runs app start-up work and tracks the unread count of one-to-one chat. runAppStartTask sets up
 * the refresh layout, requests config, auto-logs in with the stored token and creates the chat;
 * destroy releases that same chat singleton.
 */
package com.valtatix.biaoyin.arch.main

import androidx.lifecycle.MutableLiveData
import com.valtatix.biaoyin.app.App
import com.valtatix.biaoyin.app.Sdk
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.manager.TaskManager
import com.valtatix.biaoyin.data.source.api.CustomBannerResponse
import com.valtatix.biaoyin.data.source.api.GlobalApi
import com.valtatix.biaoyin.extension.taskOnUI
import com.valtatix.biaoyin.ui.live.sdk.C2CMessage
import com.valtatix.biaoyin.ui.live.sdk.C2CMessageNumberListener
import com.valtatix.biaoyin.ui.user.UserManager

class MainViewModel : AppViewModel() {

    val homeAdvertisement = SingleLiveData<CustomBannerResponse>()

    /**
     * Fed from the chat listener with postValue, so updates can come from any thread and still
     * reach observers on the main thread.
     */
    val unreadMessageNumber = MutableLiveData<Long>()

    fun runAppStartTask() {
        // 初始化RefreshLayout
        Sdk.get().initRefreshLayout()
        // 请求平台配置
        App.queryConfig()
        // 自动登录
        UserManager.get().let {
            it.autoLogin(it.token)
        }

        C2CMessage.get().also {
            // 创建单聊
            it.create()
            it.setMessageNumberListener(object : C2CMessageNumberListener {
                override fun onUnreadMessageNumberChanged(number: Long) {
                    unreadMessageNumber.postValue(number)
                }
            })
            // After a 3 * 1000 delay, history unread messages are fetched only if the TIM login
            // has finished by then; otherwise this check is not repeated here.
            taskOnUI(3 * 1000) {
                if (Sdk.get().isTimLogin()) {
                    it.queryHistoryUnreadMessage()
                }
            }
        }

        // 空闲任务
        TaskManager.get().startIdleTask()
    }

    fun destroy() {
        C2CMessage.get().destroy()
    }

    fun queryHomeAdvertisement() {
        execute(homeAdvertisement) {
            GlobalApi.get().queryCustomBanner(1)
        }
    }

}
