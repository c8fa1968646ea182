/*
 * Shows live-room search results in a two-column grid, fed by the activity-scoped SearchViewModel
 * using the keyword held on SearchActivity. onLoadData requests a page, the vm.live observer fills
 * the adapter and reports a search event, and the state observer ends loading and resets
 * SearchActivity. A scroll listener, attached only between onResume and onPause, reports exposure
 * of visible rooms on a background dispatcher.
 */
package com.valtatix.biaoyin.arch.search

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.home.AttentionLiveAdapter
import com.valtatix.biaoyin.arch.vm.SearchViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.ui.search.SearchActivity
import com.valtatix.biaoyin.ui.search.SearchInterface
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.util.VisibleItemsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchLiveFragment : AppListFragment(), SearchInterface {
    private var targetAdapter: AttentionLiveAdapter? = null
    /**
     * Scoped to the activity, so every fragment in SearchActivity using activityViewModels shares
     * this instance and its results.
     */
    private val vm by activityViewModels<SearchViewModel>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        targetAdapter = AttentionLiveAdapter(Live.coverHeightWithScreen(appContext))
        targetAdapter?.setOnItemClickListener { _, _, pos ->
            val item = targetAdapter?.getItem(pos)
            // A position with no item ends the click without navigating or reporting.
            item ?: return@setOnItemClickListener
            action {
                Live.start(it, item)
            }
            EventReport.get().searchListClick(SearchActivity.searchKeyword, "搜索直播间",  pos, item.id, item.name)
        }
        targetRecyclerView()?.applyGridConfig(spanCount = 2, targetAdapter = targetAdapter)
        vm.live.observe(viewLifecycleOwner) {
            setupDataWithRefresh(it?.broadcastList, targetAdapter)
            // The result flag is true only when broadcastList is non-null and non-empty.
            EventReport.get().search(SearchActivity.searchKeyword, "搜索直播间",  !it?.broadcastList.isNullOrEmpty(), SearchActivity.isHistorySearch, SearchActivity.isHotSearch)
        }
        vm.live.state.observe(viewLifecycleOwner) {
            loadEnd()
            // Runs on each state change, after loading has ended.
            SearchActivity.reset()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removal in onPause so repeated resumes never stack duplicate listeners.
        targetRecyclerView()?.addOnScrollListener(scrollListener)
    }

    override fun onPause() {
        super.onPause()
        targetRecyclerView()?.removeOnScrollListener(scrollListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        targetAdapter = null
    }

    override fun onLoadData(refresh: Boolean) {
        vm.searchLive(SearchActivity.searchKeyword, pageIndex)
    }

    override fun onSearch(content: String) {
        // Skips refreshing while the fragment is detached.
        if (!isAdded)
            return
        onRefresh()
    }
    // 可见项变化监听
    private val scrollListener = object : VisibleItemsListener() {
        override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
            // 当有新项可见时触发
            try {
                val list =
                    targetAdapter?.data?.subList(firstVisiblePosition, lastVisiblePosition + 1)?.toList()?.takeIf { it.isNotEmpty() }
                if (list != null) {
                    reportLiveExposure(list)
                }
            } catch (_: Exception) { }
        }
    }

    /**
     * 上报直播间曝光
     * @param live 可见的直播间列表
     */
    private fun reportLiveExposure(live: List<Live>) {
        // lifecycleScope cancels pending reports when the fragment is destroyed.
        lifecycleScope.launch {
            // 在后台线程执行上报
            withContext(Dispatchers.Default) {
                try {
                    live.forEach { item ->
                        EventReport.get().liveExposure("搜索-直播间", item.anchorId, item.id.toString())
                    }
                } catch (e: Exception) {
                    // An exception stops the remaining items in this batch from being reported.
                    Report.error("SearchLiveFragment:reportLiveExposure:搜索直播曝光异常", e)
                }
            }
        }
    }
}
