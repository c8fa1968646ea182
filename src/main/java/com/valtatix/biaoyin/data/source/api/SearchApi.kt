/*
 * Declares the search endpoints as suspend POST calls for hot words, lives, anchors and
 * commodities, each returning its response wrapped in Data, with one shared proxy handed out
 * through get().
 */
package com.valtatix.biaoyin.data.source.api

import com.valtatix.biaoyin.data.model.Data
import com.valtatix.biaoyin.data.source.remote.ApiManager

import retrofit2.http.Body
import retrofit2.http.POST

interface SearchApi {
    companion object {
        private var instance: SearchApi? = null
        /**
         * The first call builds the Retrofit proxy from ApiManager and stores it, and later calls
         * return that stored instance.
         */
        fun get(): SearchApi {
            if (instance == null) {
                instance = ApiManager.get().create(SearchApi::class.java)
            }
            return instance!!
        }
    }

    /**
     * 热门搜索词
     */
    @POST("api/doc/hotSearch/findHotSearch")
    suspend fun hotWord(): Data<HotSearchResponse>

    /**
     * 搜索直播
     */
    @POST("api/live/searchLive")
    suspend fun searchLive(@Body params: SearchLiveParams): Data<SearchLiveResponse>

    /**
     * 搜索主播
     */
    @POST("api/live/searchAnchor")
    suspend fun searchAnchor(@Body params: SearchAnchorParams): Data<SearchAnchorResponse>

    /**
     * 搜索商品
     */
    @POST("api/item/item/auth/selectItemInfoByName")
    suspend fun searchCommodity(@Body params: SearchCommodityParams): Data<SearchCommodityResponse>
}
