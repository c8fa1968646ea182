/*
 * Reuses the attention-list fragment to list anchors that match the shared search keyword. Each
 * load asks SearchApi for the current page and feeds the anchor list into the inherited adapter.
 * It also reports the search outcome and clears SearchActivity's search state when the request
 * ends.
 */
package com.valtatix.biaoyin.ui.search

import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SearchAnchorResponse
import com.valtatix.biaoyin.data.source.remote.SearchApi
import com.valtatix.biaoyin.ui.home.HomeMineAttentionFragment
import com.chad.library.adapter.base.BaseQuickAdapter

class SearchAnchorFragment : HomeMineAttentionFragment(), SearchInterface {

    /**
     * Answers false to the base fragment's query for the cancel-attention menu.
     */
    override fun useCancelAttentionMenu(): Boolean {
        return false
    }

    override fun onLoadData(refresh: Boolean) {
        SearchApi.get().searchAnchor(
            SearchActivity.searchKeyword,
            pageIndex,
            object : ApiCallback<SearchAnchorResponse?>() {
                override fun onSuccess(result: SearchAnchorResponse?) {
                    super.onSuccess(result)
                    setupDataWithRefresh(
                        refresh,
                        result?.liveAnchorInfoList,
                        targetAdapter
                    )
                    // A hit is reported only when the anchor list is non-null and non-empty. The
                    // history and hot-search flags are read from SearchActivity at this point.
                    EventReport.get().search(
                        SearchActivity.searchKeyword,
                        "搜索主播",
                        !result?.liveAnchorInfoList.isNullOrEmpty(),
                        SearchActivity.isHistorySearch,
                        SearchActivity.isHotSearch
                    )
                }

                // Finishes the load for this refresh mode, then resets SearchActivity's shared
                // search state.
                override fun end() {
                    loadEnd(refresh)
                    SearchActivity.reset()
                }
            }
        )
    }

    /**
     * The content argument is ignored because the query comes from SearchActivity.searchKeyword.
     * Nothing reloads unless the fragment is attached.
     */
    override fun onSearch(content: String) {
        if (isAdded) {
            onRefresh()
        }
    }
}
