/*
 * Holds one observable field for each kind of search and, for each, a method that hands that field
 * and a block calling SearchApi to the inherited execute. Each method passes only its own field,
 * so hot words, live, anchor and commodity results are kept apart. The three keyword searches
 * build a params object from the search text and page; the hot-word query takes no input.
 */
package com.valtatix.biaoyin.arch.vm

import com.valtatix.biaoyin.arch.base.AppViewModel
import com.valtatix.biaoyin.arch.base.SingleLiveData
import com.valtatix.biaoyin.data.source.api.HotSearchResponse
import com.valtatix.biaoyin.data.source.api.SearchAnchorParams
import com.valtatix.biaoyin.data.source.api.SearchAnchorResponse
import com.valtatix.biaoyin.data.source.api.SearchApi
import com.valtatix.biaoyin.data.source.api.SearchCommodityParams
import com.valtatix.biaoyin.data.source.api.SearchCommodityResponse
import com.valtatix.biaoyin.data.source.api.SearchLiveParams
import com.valtatix.biaoyin.data.source.api.SearchLiveResponse

class SearchViewModel : AppViewModel() {
    val hotWord = SingleLiveData<HotSearchResponse>()
    val live = SingleLiveData<SearchLiveResponse>()
    val anchor = SingleLiveData<SearchAnchorResponse>()
    val commodity = SingleLiveData<SearchCommodityResponse>()

    fun queryHotWord() {
        execute(hotWord) {
            SearchApi.get().hotWord()
        }
    }

    /**
     * content and page go unchanged into SearchLiveParams, and no check for empty text or page
     * range is made here.
     */
    fun searchLive(content: String, page: Int) {
        execute(live) {
            SearchApi.get().searchLive(SearchLiveParams(content, page))
        }
    }

    fun searchAnchor(content: String, page: Int) {
        execute(anchor) {
            SearchApi.get().searchAnchor(SearchAnchorParams(content, page))
        }
    }

    fun searchCommodity(content: String, page: Int) {
        execute(commodity) {
            SearchApi.get().searchCommodity(SearchCommodityParams(content, page))
        }
    }
}
