/*
 * Wraps live-stream network calls for the UI layer. Each public method hands execute, inherited
 * from AppViewModel, one SingleLiveData field and a block that calls a single LiveApi endpoint.
 * The class keeps no state beyond these holders, and no method depends on another having run
 * first. Observers read each result from the field that the method names.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.HomeAttentionLiveResponse
import com.valtatix.biaoyin.data.source.api.HomeLiveCategoryResponse
import com.valtatix.biaoyin.data.source.api.HomeLiveListByCategoryResponse
import com.valtatix.biaoyin.data.source.api.HomeWonderfulTrailerResponse
import com.valtatix.biaoyin.data.source.api.LiveApi
import com.valtatix.biaoyin.data.source.api.LiveDetailResponse
import com.valtatix.biaoyin.data.source.api.LiveEndResponse
import com.valtatix.biaoyin.data.source.api.LiveStartResponse
import com.valtatix.biaoyin.data.source.api.LiveStatusResponse

/**
 * Declared open, so subclasses inherit every holder and every query.
 */
open class LiveViewModel : AppViewModel() {
    val live = SingleLiveData<LiveDetailResponse>()
    val liveStatus = SingleLiveData<LiveStatusResponse>()
    /**
     * The startLive and endLive properties share names with the methods below, and Kotlin tells
     * them apart by call syntax: startLive(id) runs the request, while startLive alone is the
     * holder.
     */
    val startLive = SingleLiveData<LiveStartResponse>()
    val endLive = SingleLiveData<LiveEndResponse>()

    val homeLiveCategory = SingleLiveData<HomeLiveCategoryResponse>()
    val homeCategoryLiveList = SingleLiveData<HomeLiveListByCategoryResponse>()
    val homeAttentionLiveList = SingleLiveData<HomeAttentionLiveResponse>()
    val wonderfulTrailerList = SingleLiveData<HomeWonderfulTrailerResponse>()

    /**
     * Typed Any, so observers of a subscribe result get no typed response.
     */
    val subscribeLiveStatus = SingleLiveData<Any>()

    fun queryHomeLiveCategory() {
        execute(homeLiveCategory) {
            LiveApi.get().queryHomeLiveCategoryList()
        }
    }

    fun queryWonderfulTrailer(page: Int) {
        execute(wonderfulTrailerList) {
            LiveApi.get().queryHomeWonderfulTrailerList(page)
        }
    }

    /**
     * Every category targets the one homeCategoryLiveList holder, so its observers see results for
     * whichever category was requested.
     */
    fun queryHomeLiveList(page: Int, categoryId: Long) {
        execute(homeCategoryLiveList) {
            LiveApi.get().queryHomeLiveList(page, categoryId)
        }
    }

    fun queryHomeAttentionLiveList(page: Int) {
        execute(homeAttentionLiveList) {
            LiveApi.get().queryHomeAttentionLiveList(page)
        }
    }

    fun queryLiveInfo(liveId: Long) {
        execute(live) {
            LiveApi.get().queryLiveDetail(liveId)
        }
    }

    fun subscribeLive(liveId: Long) {
        execute(subscribeLiveStatus) {
            LiveApi.get().subscribeLive(liveId)
        }
    }

    fun queryLiveStatus(liveId: Long) {
        execute(liveStatus) {
            LiveApi.get().queryLiveStatus(liveId)
        }
    }

    fun startLive(liveId: Long) {
        execute(startLive) {
            LiveApi.get().startLive(liveId)
        }
    }

    fun endLive(liveId: Long) {
        execute(endLive) {
            LiveApi.get().endLive(liveId)
        }
    }
}
