/*
 * Supplies the member home page with user info, statistics and the business-school page address.
 * Statistics come through execute from MemberApi, while user info is refreshed by re-running
 * auto-login with the stored token.
 */
package com.valtatix.biaoyin.arch.member

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.api.MemberApi
import com.valtatix.biaoyin.data.source.api.StatisticsResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse

class HomeMemberViewModel : AppViewModel() {

    private val releaseBusinessSchoolUrl =
        "https://h5app.shop.example/college/v1/index.html"
    private val debugBusinessSchoolUrl =
        "http://h5app.shop.example/college/v1/index.html"

    val userInfo = SingleLiveData<User>()

    val statistics = SingleLiveData<StatisticsResponse>()

    /**
     * Always returns the HTTPS release address, as no condition picks another.
     */
    fun businessSchoolUrl(): String {
        return releaseBusinessSchoolUrl
    }

    fun queryStatistics() {
        execute(statistics) {
            MemberApi.get().queryStatistics()
        }
    }

    fun queryUserInfo() {
        // Reuses auto-login with the stored token; userInfo gets a value only when the call
        // succeeds with a non-null member, otherwise nothing is posted.
        userManager.autoLogin(userManager.token, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(data: LoginResponse?) {
                super.onSuccess(data)
                data?.run {
                    if (member != null) {
                        userInfo.postValue(member!!)
                    }
                }
            }
        })
    }

}
