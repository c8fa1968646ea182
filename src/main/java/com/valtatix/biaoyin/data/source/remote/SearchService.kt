/*
 * Declares Retrofit POST endpoints for hot search words and for searching commodities, live
 * streams and anchors. Each call returns a Call wrapping a Data envelope, which the caller must
 * execute or enqueue.
 */
package com.valtatix.biaoyin.data.source.remote

import com.valtatix.biaoyin.data.model.Data
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface SearchService {

    //热搜词
    @POST("api/doc/hotSearch/findHotSearch")
    fun hotWord(): Call<Data<HotSearchResponse>>

    //搜索商品
    @POST("api/item/item/auth/selectItemInfoByName")
    fun searchCommodity(@Body searchParams: SearchCommodityParams): Call<Data<SearchCommodityResponse>>

    /**
     * Sends SearchLiveParams as the request body, and searchAnchor below follows the same pattern.
     */
    @POST("api/live/searchLive")
    fun searchLive(@Body searchParams: SearchLiveParams): Call<Data<SearchLiveResponse>>

    @POST("api/live/searchAnchor")
    fun searchAnchor(@Body searchParams: SearchAnchorParams): Call<Data<SearchAnchorResponse>>
}
