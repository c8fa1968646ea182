/*
 * Wraps three follow-related API calls in the inherited execute. The home follow list hands its
 * SingleLiveData straight to execute. Follow and unfollow instead pass ApiCallback objects that
 * post into their own SingleLiveData, and follow also relays success, failure and end to an
 * optional caller callback.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppException
import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.model.Attention
import com.valtatix.biaoyin.data.source.api.HomeAttentionListResponse
import com.valtatix.biaoyin.data.source.api.LiveApi
import com.valtatix.biaoyin.data.source.remote.ApiCallback

open class AnchorViewModel : AppViewModel() {

    /**
     * 首页我的关注主播列表
     */
    val homeMineAttentionList = SingleLiveData<HomeAttentionListResponse>()

    /**
     * 关注主播api数据状态
     */
    val attentionStatus = SingleLiveData<Boolean>()

    /**
     * 取消关注主播api数据状态
     */
    val cancelAttentionStatus = SingleLiveData<Attention>()

    /**
     * 查询首页我的关注主播列表
     */
    fun queryHomeMineAttentionList(pageIndex: Int, pageSize: Int = 50) {
        // Hands homeMineAttentionList and the API block to execute; pageSize defaults to 50.
        this.execute(homeMineAttentionList) {
            LiveApi.get().homeAttentionList(pageIndex, pageSize)
        }
    }

    /**
     * 开始关注主播
     */
    fun attentionAnchor(anchorId: Long, callback: ApiCallback<Any>? = null) {

        // Each override runs the base callback first, then posts to attentionStatus, then forwards
        // to the caller's callback if one was given.
        this.execute(object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                super.onSuccess(t)
                attentionStatus.postValue(true)
                callback?.onSuccess(t)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                super.onFailure(code, msg, t)
                // Failure is posted as a state, not a value: an AppException wrapping code, msg
                // and throwable.
                attentionStatus.postState(AppException(code, msg, t))
                callback?.onFailure(code, msg, t)
            }

            override fun end() {
                super.end()
                callback?.end()
            }
        }) {
            LiveApi.get().attentionAnchor(anchorId)
        }
    }

    /**
     * 取消关注
     */
    fun cancelAttention(attention: Attention) {
        // Unlike attentionAnchor, these overrides skip the super calls and do not override end.
        this.execute(object : ApiCallback<Any>() {
            override fun onSuccess(t: Any?) {
                // Posts the same Attention that was passed in, which identifies the anchor that
                // was unfollowed.
                cancelAttentionStatus.postValue(attention)
            }

            override fun onFailure(code: String?, msg: String?, t: Throwable?) {
                cancelAttentionStatus.state.postValue(AppException(code, msg, t))
            }
        }) {
            LiveApi.get().cancelAttention(attention.anchorId)
        }
    }
}
