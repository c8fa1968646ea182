/*
 * Shows a two-column grid of followed live streams for the category passed as a serialized
 * argument. It loads pages through LiveViewModel and reports exposure for items that scroll into
 * view. onLoadData queries the view model with pageIndex. The list observer hands each response to
 * setupDataWithRefresh, and the state observer shows an error toast and ends loading. The scroll
 * listener is attached only between onResume and onPause, and the adapter is dropped in
 * onDestroyView.
 */
package com.valtatix.biaoyin.arch.home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.valtatix.biaoyin.R
import com.valtatix.biaoyin.arch.base.AppListFragment
import com.valtatix.biaoyin.arch.vm.LiveViewModel
import com.valtatix.biaoyin.data.event.EventReport
import com.valtatix.biaoyin.data.model.Live
import com.valtatix.biaoyin.data.model.LiveCategory
import com.valtatix.biaoyin.extension.addSerializableArgument
import com.valtatix.biaoyin.extension.applyGridConfig
import com.valtatix.biaoyin.extension.getSerializableArgument
import com.valtatix.biaoyin.ui.user.LoginActivity
import com.valtatix.biaoyin.ui.user.UserManager
import com.valtatix.biaoyin.util.Report
import com.valtatix.biaoyin.util.VisibleItemsListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Describe:关注列表
 */
class AttentionLiveListFragment : AppListFragment() {

    /**
     * The view model is scoped to this fragment and fetched on first use.
     */
    private val vm: LiveViewModel by lazy { ViewModelProvider(this).get(LiveViewModel::class.java) }
    /**
     * The click and scroll callbacks read this field and do nothing once onDestroyView has set it
     * to null.
     */
    private var targetAdapter: AttentionLiveAdapter? = null
    private var category: LiveCategory? = null

    override fun autoRefresh(): Boolean {
        return true
    }

    override fun enableRefresh(): Boolean {
        return false
    }

    override fun onObtainParams() {
        // The argument must be a LiveCategory, otherwise the cast throws.
        getSerializableArgument(KEY_LIVE_CATEGORY)?.let { category = it as LiveCategory }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a category, no adapter, grid or observers are set up.
        this.category ?: return
        targetAdapter = AttentionLiveAdapter(Live.coverHeightWithScreen(appContext)).apply {
            // 条目点击事件
            setOnItemClickListener { _, _, position ->
                val targetAdapter = targetAdapter ?: return@setOnItemClickListener
                val live = targetAdapter.getItem(position)
                // Logged-in users open the tapped live stream, and everyone else is sent to login.
                action {
                    if (UserManager.get().isLogin) {
                        Live.start(it, live)
                    } else {
                        LoginActivity.start(it)
                    }
                }
            }
        }
        targetRecyclerView()?.applyGridConfig(2, itemAdapter = targetAdapter)
        targetAdapter?.apply {
            setEmptyView(R.layout.mx_common_empty_small) // 空视图替换
            isUseEmpty = true
        }
        vm.homeAttentionLiveList.observe(viewLifecycleOwner) { resp ->
            setupDataWithRefresh(resp?.liveBroadcastList, targetAdapter)
        }
        // On a failed query, loadEnd stops the loading state so the list doesn't stay stuck.
        vm.homeAttentionLiveList.state.observe(viewLifecycleOwner) {
            toast("查询直播列表失败：${it.message}")
            loadEnd()
        }
    }

    override fun onResume() {
        super.onResume()
        // The listener is added here and removed in onPause as a pair, so repeated resumes never
        // register it twice.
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
        // The refresh flag is not used here, and pageIndex alone picks the page.
        vm.queryHomeAttentionLiveList(pageIndex)
    }

    /*******************************************直播埋点********************************************/
    private val scrollListener = object : VisibleItemsListener() {
        // With 4 items, first 2 and last 5, the range becomes subList(2, 4), which reports items 2
        // and 3.
        override fun onItemsVisible(firstVisiblePosition: Int, lastVisiblePosition: Int) {
            try {
                // subList throws if the first visible position goes past the data size. The exception is
                // swallowed so exposure reporting never breaks scrolling.
                targetAdapter?.data?.let { it.subList(firstVisiblePosition, minOf(lastVisiblePosition + 1, it.size)) }?.let {
                    // toList copies the visible range, so later changes to the adapter data can't
                    // alter what the background report reads.
                    if (it.isNotEmpty()) reportLiveExposure(it.toList())
                }
            } catch (e: Exception) {
                // 曝光统计失败不影响列表
            }
        }
    }

    /**
     * 直播曝光
     */
    private fun reportLiveExposure(liveList: List<Live>) {
        // The launch is tied to the fragment's lifecycle, and the reporting loop runs on the
        // Default dispatcher, off the main thread.
        lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                try {
                    liveList.forEach {
                        EventReport.get().liveExposure("首页-${category?.name}", it.anchorId, it.id.toString())
                    }
                } catch (e: Exception) {
                    Report.error("LiveListViewModel:reportLiveExposure:直播曝光异常", e)
                }
            }
        }
    }

    companion object {

        /**
         * newInstance writes this key and onObtainParams reads it.
         */
        private const val KEY_LIVE_CATEGORY = "liveCategory"

        /**
         * Creating the fragment through this factory ensures the category argument exists, without
         * which onViewCreated stops early.
         */
        fun newInstance(category: LiveCategory): AttentionLiveListFragment {
            return AttentionLiveListFragment().apply {
                addSerializableArgument(KEY_LIVE_CATEGORY, category)
            }
        }
    }
}
