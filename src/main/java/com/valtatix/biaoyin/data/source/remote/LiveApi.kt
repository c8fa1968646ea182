/*
 * Exposes the live-streaming backend endpoints as callback-style methods built on the inherited
 * execute. One shared instance, obtained through get, holds a LiveService created by ApiManager.
 * Each public method turns its arguments into that service's call, sometimes packing them into a
 * params object or mapping a Boolean to 1 or 0, and passes the call with the caller's callback to
 * execute. The service is built once at construction, so onHostChanged must be called after the
 * server changes for later requests to reach the new host.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Commodity
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCommodity
import com.valtatix.biaoyin.data.model.Page

/**
 * @Description: live
 */
class LiveApi : ApiExecute() {
    companion object {
        /**
         * 默认
         */
        const val TYPE_PLATFORM = ""

        /**
         * 商家
         */
        const val TYPE_SUPPLIER = "collect"

        private var instance: LiveApi? = null
        /**
         * Creates the instance on the first call and returns that same object afterwards, so every
         * caller shares one api field.
         */
        fun get(): LiveApi {
            if (instance == null) {
                instance = LiveApi()
            }
            return instance!!
        }
    }

    /**
     * Service proxy that every request method reads when it is called; only init and onHostChanged
     * assign it.
     */
    private var api: LiveService

    init {
        api = createApi()
    }

    private fun createApi(): LiveService {
        return ApiManager.get().create(LiveService::class.java)
    }

    /**
     * 切换服务器，需要重新创建apiService
     */
    fun onHostChanged() {
        // Requests made before this point already hold a call object from the old service; only
        // requests made afterwards go through the new one.
        api = createApi()
    }

    fun homeLiveList(page: Int, callback: ApiCallback<HomeLiveListResponse>) {
        execute(api.homeLiveList(page), callback)
    }

    fun homeAttentionList(page: Int, callback: ApiCallback<HomeAttentionListResponse>) {
        execute(api.homeAttentionList(page), callback)
    }

    fun attentionAnchor(anchorId: Long, callback: ApiCallback<Any>) {
        execute(api.attentionAnchor(anchorId), callback)
    }

    fun cancelAttention(anchorId: Long, callback: ApiCallback<Any>) {
        execute(api.cancelAttention(anchorId), callback)
    }

    fun applyLive(para: ApplyLiveParams, callback: ApiCallback<ApplyLiveResponse>) {
        execute(api.applyLive(para), callback)
    }

    fun queryLiveDetail(liveId: Long, callback: ApiCallback<LiveDetailResponse>) {
        execute(api.queryLiveDetail(liveId), callback)
    }

    fun queryLiveStatus(liveId: Long, callback: ApiCallback<LiveStatusResponse>) {
        execute(api.queryLiveStatus(liveId), callback)
    }

    fun startLive(liveId: Long, callback: ApiCallback<LiveStartResponse>) {
        execute(api.startLive(liveId), callback)
    }

    fun endLive(liveId: Long, callback: ApiCallback<LiveEndResponse>) {
        execute(api.endLive(liveId), callback)
    }

    fun deleteLive(liveId: Long, callback: ApiCallback<Any>) {
        execute(api.deleteLive(liveId), callback)
    }

    fun subscribeLive(liveId: Long, callback: ApiCallback<Any>) {
        execute(api.subscribeLive(liveId), callback)
    }

    fun mineLiveList(page: Int, liveStatus: IntArray, callback: ApiCallback<Page<Live>>) {
        // Packs the page number and the array of wanted live states into one MineLiveParams body
        // instead of passing them as separate arguments.
        execute(api.mineLiveList(MineLiveParams(page, liveStatus)), callback)
    }

    fun anchorLiveList(page: Int, anchorId: Long, callback: ApiCallback<Page<Live>>) {
        // The service takes anchorId before page, which is the reverse of this method's parameter
        // order.
        execute(api.anchorLiveList(anchorId, page), callback)
    }

    fun setManager(liveId: Long, userId: Long, manage: Boolean, callback: ApiCallback<Any>) {
        // Maps the flag to an integer: manage true sends 1, false sends 0.
        execute(api.setManager(liveId, userId, if (manage) 1 else 0), callback)
    }

    fun queryManagerList(liveId: Long, callback: ApiCallback<QueryManagerListResponse>) {
        execute(api.queryManagerList(liveId), callback)
    }

    fun queryLiveAllCommodity(liveId: Long, callback: ApiCallback<LiveAllCommodityResponse>) {
        execute(api.queryLiveAllCommodity(liveId), callback)
    }

    fun batchUpCommodity(liveId: Long, ids: LongArray, callback: ApiCallback<Any>) {
        // Sends all ids in one BatchUpCommodityParams body, so a single request covers the whole
        // batch.
        execute(api.batchUpCommodity(BatchUpCommodityParams(liveId, ids)), callback)
    }

    fun downCommodity(liveId: Long, itemId: Long, callback: ApiCallback<Any>) {
        execute(api.downCommodity(liveId, itemId), callback)
    }

    fun querySelfSupportCommodity(page: Int, callback: ApiCallback<Page<Commodity>>) {
        execute(api.querySelfSupportCommodity(page), callback)
    }

    fun querySupplierCommodity(page: Int, supplierId: Long, callback: ApiCallback<Page<Commodity>>) {
        execute(api.querySupplierCommodity(page, supplierId), callback)
    }

    fun queryNotUpCommodity(page: Int, anchorId: Long, liveId: Long, itemType: String, callback: ApiCallback<Page<LiveCommodity>>) {
        // itemType is forwarded unchanged, so the caller must pass the string the server expects.
        execute(api.queryNotUpCommodity(page, anchorId, liveId, itemType), callback)
    }

    fun reportChatMessage(liveId: Long, content: String, isAnchor: Boolean, callback: ApiCallback<Any>) {
        // isAnchor becomes the third params field: 1 for the anchor, 0 for anyone else.
        execute(api.reportChatMessage(ReportChatMessageParams(liveId, content, if (isAnchor) 1 else 0)), callback)
    }

    fun reportLiveEvent(params: ReportLiveEventParams, callback: ApiCallback<Any>) {
        execute(api.reportLiveEvent(params), callback)
    }

    fun prohibitSpeak(liveId: Long, userIds: LongArray, prohibit: Boolean, callback: ApiCallback<Any>) {
        // The params order differs from this method's: liveId, then the flag (prohibit true gives
        // 1, false gives 0), then the user ids.
        execute(api.prohibitSpeak(ProhibitSpeakParams(liveId, if (prohibit) 1 else 0, userIds)), callback)
    }

    fun queryLastCommentList(liveId: Long, callback: ApiCallback<LastCommentResponse>) {
        execute(api.queryLastCommentList(liveId), callback)
    }

    fun queryReportType(callback: ApiCallback<QueryLiveReportTypeResponse>) {
        execute(api.queryReportType(), callback)
    }

    fun reportLive(params: ReportLiveItem, callback: ApiCallback<Any>) {
        // The single report item is wrapped in ReportLiveParams before it is sent.
        execute(api.reportLive(ReportLiveParams(params)), callback)
    }

    fun queryAnchorLiveList(mid: Long, page: Int, callback: ApiCallback<QueryAnchorLiveListResponse>) {
        execute(api.queryAnchorLiveList(mid, page), callback)
    }
    fun queryAnchorHomeDetail(anchorId: Long, callback: ApiCallback<QueryAnchorHomeDetailResponse>) {
        execute(api.queryAnchorHomeDetail(anchorId), callback)
    }

    fun queryAnchorHomeLiveList(anchorId: Long, page: Int, callback: ApiCallback<QueryAnchorHomeLiveListResponse>) {
        execute(api.queryAnchorHomeLiveList(anchorId, page), callback)
    }

    fun queryCurrentExplainCommodity(liveId: Long, callback: ApiCallback<QueryCurrentExplainCommodityResponse>) {
        execute(api.queryCurrentExplainCommodity(liveId), callback)
    }
    fun queryAllExplainCommodity(liveId: Long, callback: ApiCallback<QueryAllExplainCommodityResponse>) {
        execute(api.queryAllExplainCommodity(liveId), callback)
    }
    fun queryExplainCommodityDuration(liveId: Long, itemId: Long, callback: ApiCallback<QueryExplainCommodityDurationResponse>) {
        // Both the live id and the commodity id are needed to look up the explain duration of a
        // single item.
        execute(api.queryExplainCommodityDuration(liveId, itemId), callback)
    }


}
