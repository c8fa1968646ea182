/*
 * Search endpoints behind one shared SearchApi. Each method wraps the search text and page in a
 * params object, calls the matching SearchService method, and passes that call to execute with the
 * caller's callback.
 */
package com.valtatix.biaoyin.data.source.remote

class SearchApi : ApiExecute() {
    companion object {
        private var instance: SearchApi? = null
        /**
         * Creates the instance on first call and returns that same instance afterwards.
         */
        fun get(): SearchApi {
            return instance ?: SearchApi().also { instance = it }
        }
    }

    private var api: SearchService = createApi()

    private fun createApi(): SearchService {
        return ApiManager.get().create(SearchService::class.java)
    }

    /**
     * Rebuilds the service from ApiManager. Call this after a host change so that later requests
     * use the new service.
     */
    fun onHostChanged() {
        api = createApi()
    }

    /** 热搜关键词*/
    fun hotWord(callback: ApiCallback<HotSearchResponse>) {
        execute(api.hotWord(), callback)
    }

    /** 搜索直播*/
    fun searchLive(searchValue: String, page: Int, callback: ApiCallback<SearchLiveResponse>) {
        execute(api.searchLive(SearchLiveParams(searchValue, page)), callback)
    }

    /** 搜索主播*/
    fun searchAnchor(searchValue: String, page: Int, callback: ApiCallback<SearchAnchorResponse>) {
        execute(api.searchAnchor(SearchAnchorParams(searchValue, page)), callback)
    }

    /** 搜索宝贝*/
    fun searchCommodity(searchValue: String, page: Int, callback: ApiCallback<SearchCommodityResponse>) {
        execute(api.searchCommodity(SearchCommodityParams(searchValue, page)), callback)
    }

}
