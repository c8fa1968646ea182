/*
 * Holds one SingleLiveData per live-room request and fills it through the inherited execute, so
 * each public method pairs a LiveApi call with the field its observers watch. Every method takes
 * the live id as an argument, and the view model keeps no room state of its own.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.LastCommentResponse
import com.valtatix.biaoyin.data.source.api.LiveApi
import com.valtatix.biaoyin.data.source.api.ProhibitSpeakParams
import com.valtatix.biaoyin.data.source.api.QueryAllExplainCommodityResponse
import com.valtatix.biaoyin.data.source.api.QueryCurrentExplainCommodityResponse
import com.valtatix.biaoyin.data.source.api.QueryExplainCommodityDurationResponse

/**
 * 类描述：直播VM
 */
class LiveRoomViewModel : AppViewModel() {

    /**
     * The nullable type lets observers receive null here; liveLastChatMessage is the only one of
     * these five fields whose type is non-nullable.
     */
    val liveRecommendCommodity = SingleLiveData<QueryCurrentExplainCommodityResponse?>()
    val liveLastChatMessage = SingleLiveData<LastCommentResponse>()
    /**
     * Shares its name with the prohibitSpeak method below: this property is what observers watch,
     * and the method starts the request.
     */
    val prohibitSpeak = SingleLiveData<Any?>()
    val allExplainCommodity = SingleLiveData<QueryAllExplainCommodityResponse?>()
    val explainCommodityDuration = SingleLiveData<QueryExplainCommodityDurationResponse?>()

    /**
     * 查询推荐商品
     */
    fun queryRecommendCommodity(liveId:Long) {
        execute(liveRecommendCommodity) {
            LiveApi.get().queryCurrentExplainCommodity(liveId)
        }
    }

    /**
     * 查询评论消息列表
     */
    fun queryLiveLastChatMessage(liveId:Long) {
        execute(liveLastChatMessage) {
            LiveApi.get().queryLastCommentList(liveId)
        }
    }

    /**
     * 禁言
     */
    fun prohibitSpeak(liveId: Long,userId:Long) {
        execute(prohibitSpeak) {
            // Only the single given user id goes into the one-element array, so each call of this
            // method bans one user.
            LiveApi.get().prohibitSpeak(ProhibitSpeakParams(liveId,1, longArrayOf(userId),))
        }
    }

    /**
     * 查询直播间所有讲解商品
     */
    fun queryAllExplainCommodity(liveId: Long) {
        execute(allExplainCommodity) {
            LiveApi.get().queryAllExplainCommodity(liveId)
        }
    }

    /**
     * 查询直播间讲解商品停留时长
     */
    fun queryExplainCommodityDuration(liveId: Long,commodityId:Long) {
        execute(explainCommodityDuration) {
            LiveApi.get().queryExplainCommodityDuration(liveId,commodityId)
        }
    }

}
