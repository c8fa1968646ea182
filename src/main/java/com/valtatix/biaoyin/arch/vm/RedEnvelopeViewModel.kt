/*
 * Exposes red envelope operations to the UI: creating one, querying a live room's envelope status,
 * checking and performing a receive, and listing receivers. Each public method passes a
 * RedEnvelopeApi call to the inherited execute along with a destination. Observers read each
 * outcome from the matching SingleLiveData field.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppException
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.arch.live.red.envelope.RedEnvelopeBasicInfo
import com.valtatix.biaoyin.data.source.api.CheckReceiveStatusResponse
import com.valtatix.biaoyin.data.source.api.CreateRedEnvelopeResponse
import com.valtatix.biaoyin.data.source.api.RedEnvelopeApi
import com.valtatix.biaoyin.data.source.api.RedEnvelopeReceiveListResponse
import com.valtatix.biaoyin.data.source.api.RedEnvelopeReceiveResponse
import com.valtatix.biaoyin.data.source.api.RedEnvelopeStatusResponse
import com.valtatix.biaoyin.data.source.remote.ApiCallback

/**
 * 红包ViewModel
 */
open class RedEnvelopeViewModel : AppViewModel() {

    /** 创建红包响应 */
    val createRedEnvelopeResult = SingleLiveData<CreateRedEnvelopeResponse>()

    /** 红包状态 */
    val redEnvelopeStatus = SingleLiveData<RedEnvelopeStatusResponse>()

    /** 领取状态 */
    val receiveStatus = SingleLiveData<CheckReceiveStatusResponse>()

    /** 领取详情 */
    val receiveDetail = SingleLiveData<RedEnvelopeReceiveResponse>()

    /** 领取列表 */
    val receiveList = SingleLiveData<RedEnvelopeReceiveListResponse>()

    /**
     * 创建红包
     */
    fun create(params: RedEnvelopeBasicInfo) {
        // The response goes to createRedEnvelopeResult, so observers of that field get it, not the
        // caller.
        execute(createRedEnvelopeResult) {
            RedEnvelopeApi.get().create(params)
        }
    }

    /**
     * 查询直播间红包状态
     */
    fun queryStatus(liveId: Long) {
        execute(redEnvelopeStatus) {
            RedEnvelopeApi.get().queryStatus(liveId)
        }
    }

    /**
     * 检查领取状态
     */
    fun checkReceiveStatus(id: Long, callback: ApiCallback<CheckReceiveStatusResponse>? = null) {
        // Unlike the other methods, this passes its own ApiCallback, so the outcome both updates
        // receiveStatus and reaches the optional caller callback; with callback null, only
        // receiveStatus changes.
        execute(object : ApiCallback<CheckReceiveStatusResponse>() {
            override fun onSuccess(t: CheckReceiveStatusResponse?) {
                receiveStatus.postValue(t)
                callback?.onSuccess(t)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                // The failure's code, message and cause are wrapped in an AppException and posted
                // as state rather than as a value.
                receiveStatus.postState(AppException(code, msg, t))
                callback?.onFailure(code, msg, t)
            }

            // end leaves receiveStatus untouched and is only forwarded.
            override fun end() {
                callback?.end()
            }
        }) {
            RedEnvelopeApi.get().checkReceiveStatus(id)
        }
    }

    /**
     * 领取红包
     */
    fun receive(id: Long) {
        execute(receiveDetail) {
            RedEnvelopeApi.get().receive(id)
        }
    }

    /**
     * 查询领取列表
     */
    fun queryReceiveList(id: Long) {
        // The list has its own field apart from receiveDetail, so observing one never delivers the
        // other's response.
        execute(receiveList) {
            RedEnvelopeApi.get().queryReceiveList(id)
        }
    }
}
