/*
 * Shows commodities that match the shared search keyword in a two-column grid and reports
 * exposures, clicks and search outcomes. Loads go through SearchApi page by page into a lazily
 * built adapter. A scroll listener is attached only between onResume and onPause. It snapshots the
 * adapter data and reports each visible item on a background dispatcher. An item click opens
 * CommodityActivity and logs the keyword, position, id and name.
 */
package com.valtatix.biaoyin.ui.search

import android.view.View

import androidx.lifecycle.lifecycleScope

import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.source.remote.ApiCallback
import com.valtatix.biaoyin.data.source.remote.SearchApi
import com.valtatix.biaoyin.data.source.remote.SearchCommodityResponse
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.ui.commodity.CommodityActivity
import com.valtatix.biaoyin.ui.commodity.CommodityStaggeredGridAdapter
import com.valtatix.biaoyin.ui.common.CommonListFragment
import com.valtatix.biaoyin.util.VisibleItemsListener
import com.chad.library.adapter.base.BaseQuickAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchCommodityFragment : CommonListFragment(), SearchInterface {

    private val targetAdapter: CommodityStaggeredGridAdapter by lazy { CommodityStaggeredGridAdapter() }
    /**
     * Each visible-range callback launches a coroutine in the fragment's lifecycleScope, so
     * pending reports are cancelled along with that lifecycle.
     */
    private val scrollListener: VisibleItemsListener = object : VisibleItemsListener() {
        override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
            lifecycleScope.launch {
                // The data is copied on the calling thread before the switch to
                // Dispatchers.Default, so the background loop reads a fixed list and not the
                // adapter's live one, which a refresh may change.
                val snapshot = targetAdapter.data.toList()
                withContext(Dispatchers.Default) {
                    // Out-of-range positions are ignored
                    try {
                        // subList excludes its end, so it gets one past the last visible position:
                        // positions 2 and 5 report items 2 to 5. Any index out of range skips the whole batch.
                        val list = snapshot.subList(firstVisiblePosition, lastVisiblePosition + 1)
                        list.forEach {
                            EventReport.get().commodityExposure("搜索-商品", it.id.toString())
                        }
                    } catch (_: Exception) {
                    }
                }
            }
        }
    }

    override fun initView(parentView: View) {
        super.initView(parentView)
        setRefreshLayoutBackground(R.color.background)
        // The adapter position is used directly as the item index and is also reported as the
        // click position.
        targetAdapter.setOnItemClickListener { _, _, position ->
            val item = targetAdapter.getItem(position)
            CommodityActivity.start(targetActivity, item.id)
            EventReport.get().searchListClick(
                SearchActivity.searchKeyword,
                "搜索商品",
                position,
                item.id,
                item.name
            )
        }
        // Lays the list out as a grid with two spans and attaches the adapter built above.
        targetRecyclerView().applyGridConfig(spanCount = 2, adapter = targetAdapter)
    }

    override fun onResume() {
        super.onResume()
        // Adding the listener here and removing it in onPause limits exposure reports to the time
        // the fragment is resumed. It also keeps repeated resumes from registering the same
        // listener twice.
        targetRecyclerView().addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        targetRecyclerView().removeOnScrollListener(scrollListener)
    }

    override fun onLoadData(refresh: Boolean) {
        SearchApi.get().searchCommodity(
            SearchActivity.searchKeyword,
            pageIndex,
            object : ApiCallback<SearchCommodityResponse?>() {
                override fun onSuccess(result: SearchCommodityResponse?) {
                    super.onSuccess(result)
                    setupDataWithRefresh(
                        refresh,
                        result?.itemFullVOList,
                        targetAdapter
                    )
                    // A hit is reported only when itemFullVOList is non-null and non-empty.
                    EventReport.get().search(
                        SearchActivity.searchKeyword,
                        "搜索商品",
                        !result?.itemFullVOList.isNullOrEmpty(),
                        SearchActivity.isHistorySearch,
                        SearchActivity.isHotSearch
                    )
                }

                // Ends the load for this refresh mode, then clears SearchActivity's search state.
                override fun end() {
                    loadEnd(refresh)
                    SearchActivity.reset()
                }
            }
        )
    }

    /**
     * The content argument is ignored and the reload uses SearchActivity.searchKeyword. It reloads
     * only while the fragment is attached.
     */
    override fun onSearch(content: String) {
        if (isAdded) {
            onRefresh()
        }
    }
}
