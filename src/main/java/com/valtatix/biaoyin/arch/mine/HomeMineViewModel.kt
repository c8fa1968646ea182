/*
 * Loads data for the 我的 screen. queryOrderSummary hands the order-count request and orderSummary
 * to the base execute helper. queryUserInfo re-runs auto login with the stored token and posts the
 * returned member to userInfo.
 */
package com.valtatix.biaoyin.arch.mine

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.User
import com.valtatix.biaoyin.data.source.api.OrderApi
import com.valtatix.biaoyin.data.source.api.QueryDeliveryCountResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.LoginResponse

class HomeMineViewModel : AppViewModel() {

    val userInfo = SingleLiveData<User>()

    /** 买家各状态订单数量（待付款、待发货、待收货、售后） */
    val orderSummary = SingleLiveData<QueryDeliveryCountResponse>()

    fun queryOrderSummary() {
        execute(orderSummary) {
            OrderApi.get().queryDeliveryCount()
        }
    }

    fun queryUserInfo() {
        // Auto login with the stored token returns the current member.
        userManager.autoLogin(userManager.token, object : ApiCallback<LoginResponse>() {
            override fun onSuccess(data: LoginResponse?) {
                super.onSuccess(data)
                // Null data or a response without member posts nothing, so userInfo observers see
                // no update.
                data?.member?.let { userInfo.postValue(it) }
            }
        })
    }
}
